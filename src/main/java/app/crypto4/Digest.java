/*
 * Incremental hash contract: update feeds bytes, doFinal writes the result at an offset and reset
 * starts over.
 */
package app.crypto4;

public interface Digest {
    public int doFinal(byte[] out, int outOffset);

    public String getAlgorithmName();

    public int getDigestSize();

    public void reset();

    public void update(byte[] in, int inOffset, int length);
}
