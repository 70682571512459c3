/*
 * Wraps a private copy of a byte range as a DataSource, so later writes to the caller's array do
 * not reach it; getData hands out that copy itself.
 */
package app.crypto4;

public class ByteHolder
implements DataSource {
    private byte[] data;

    public ByteHolder(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    public ByteHolder(byte[] bytes, int offset, int length) {
        this.data = new byte[length];
        System.arraycopy(bytes, offset, this.data, 0, length);
    }

    public byte[] getData() {
        return this.data;
    }
}
