/*
 * Collects input into 4-byte words for a subclass: bytes gather in xBuf until a word is full, then
 * go to processWord, while byteCount keeps the total. finish pads the data, passes its bit length
 * to processLength and ends with processBlock; the subclass implements both.
 */
package app.crypto4;

public abstract class GeneralDigest
implements BlockDigest {
    private long byteCount;
    private byte[] xBuf;
    private int xBufOff = 0;

    protected GeneralDigest() {
        this.xBuf = new byte[4];
    }

    protected abstract void processBlock();

    protected abstract void processLength(long bitLength);

    protected abstract void processWord(byte[] in, int inOffset);

    @Override
    public int getByteLength() {
        return 64;
    }

    public void finish() {
        // The length is taken before padding, so padding bytes are not counted. Example: after 5
        // bytes bitLength is 40, 0x80 lands at word offset 1 and two zeros complete the word.
        long bitLength = this.byteCount << 3;
        // append the padding marker, then zeros up to a word boundary
        this.update((byte)-128);
        while (this.xBufOff != 0) {
            this.update((byte)0);
        }
        this.processLength(bitLength);
        this.processBlock();
    }

    @Override
    public void reset() {
        this.byteCount = 0L;
        this.xBufOff = 0;
        int i = 0;
        while (true) {
            if (i >= this.xBuf.length) {
                return;
            }
            this.xBuf[i] = 0;
            ++i;
        }
    }

    public void update(byte value) {
        byte[] buffer = this.xBuf;
        int offset = this.xBufOff;
        this.xBufOff = offset + 1;
        buffer[offset] = value;
        if (this.xBufOff == this.xBuf.length) {
            this.processWord(this.xBuf, 0);
            this.xBufOff = 0;
        }
        ++this.byteCount;
    }

    @Override
    public void update(byte[] in, int inOffset, int length) {
        // fill the partial word first
        while (this.xBufOff != 0 && length > 0) {
            this.update(in[inOffset]);
            ++inOffset;
            --length;
        }
        // Whole words go straight from the caller's array. The strict > leaves a final exact word
        // to the byte path, which flushes it the same way.
        while (length > this.xBuf.length) {
            this.processWord(in, inOffset);
            inOffset += this.xBuf.length;
            length -= this.xBuf.length;
            this.byteCount += (long)this.xBuf.length;
        }
        while (length > 0) {
            this.update(in[inOffset]);
            ++inOffset;
            --length;
        }
    }
}
