/*
 * Extends Digest with the size in bytes of the internal block an implementation processes.
 */
package app.crypto4;

public interface BlockDigest
extends Digest {
    public int getByteLength();
}
