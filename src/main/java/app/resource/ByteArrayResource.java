/*
 * Wraps a non-null byte array as a Glide Resource, reporting the array length as its size.
 */
package app.resource;

import com.bumptech.glide.load.engine.Resource;

import util.Checks;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = (byte[]) Checks.checkNotNull(bytes);
    }

    @Override
    public byte[] get() {
        return this.bytes;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public int getSize() {
        return this.bytes.length;
    }

    /**
     * Does nothing: the array is not pooled, so it stays referenced until this object is dropped.
     */
    @Override
    public void recycle() {

    }
}
