/*
 * Hands out a ByteBuffer through the Rewinder interface, moving its position back to zero on every
 * getBuffer call so each read starts at the beginning. The nested factory builds one such wrapper
 * per ByteBuffer.
 */
package app.resource;

import rewind.Rewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferResource implements Rewinder {

    private final ByteBuffer buffer;

    public ByteBufferResource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void release() {
        // Nothing to release.
    }

    @Override
    public ByteBuffer getBuffer() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    public static class ByteBufferResourceFactory implements Rewinder.Factory {

        @Override
        public Rewinder create(Object data) {
            return wrap((ByteBuffer) data);
        }

        public Rewinder wrap(ByteBuffer bb) {
            return new ByteBufferResource(bb);
        }

        @Override
        public Class getDataClass() {
            return ByteBuffer.class;
        }
    }
}
