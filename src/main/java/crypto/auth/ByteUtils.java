package crypto.auth;

public abstract class ByteUtils {

    /**
     * Write a 32 bit integer to a byte array.
     */
    public static void writeInt(int i, byte[] bs, int offset) {
        bs[(offset)] = (byte)(i >>> 24);
        bs[(offset + 1)] = (byte)(i >>> 16);
        bs[(offset + 2)] = (byte)(i >>> 8);
        bs[(offset + 3)] = (byte)(i);
    }
}
