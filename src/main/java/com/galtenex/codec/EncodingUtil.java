/*
 * Converts between raw bytes, UTF-8 strings, hex text and Base64 text by delegating to HexCodec
 * and Base64Codec, and adds a gzip-plus-Base64 round trip for strings. The helpers are static and
 * keep no state. The string variants pass null through as null. The encoding-name variants return
 * the input unchanged for any name other than "base64" or "hex".
 */
package com.galtenex.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class EncodingUtil {
    private EncodingUtil() {
    }

    public static String hexEncodeToString(byte[] data) {
        return utf8ToString(HexCodec.encode(data));
    }

    public static byte[] hexEncodeBytes(byte[] data) {
        return HexCodec.encode(data);
    }

    public static String base64EncodeToString(byte[] data) {
        return utf8ToString(encodeBase64(data));
    }

    /**
     * Selects by exact lowercase name; a null or unknown encoding returns the same array without
     * encoding it.
     */
    public static byte[] encodeBytes(String encoding, byte[] data) {
        if ("base64".equals(encoding)) {
            return Base64Codec.encode(data);
        } else {
            return "hex".equals(encoding) ? HexCodec.encode(data) : data;
        }
    }

    public static byte[] utf8Bytes(String text) {
        if (text == null) {
            return null;
        } else {
            try {
                // Every JVM must support UTF-8, so the fallback to the platform charset is not
                // expected to run.
                return text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                return text.getBytes();
            }
        }
    }

    public static byte[] decodeBase64String(String text) {
        return decodeBase64Bytes(utf8Bytes(text));
    }

    public static byte[] decodeBase64Bytes(byte[] data) {
        return Base64Codec.decode(data);
    }

    public static byte[] hexDecodeString(String text) {
        // an odd number of hex digits gets a leading zero
        if (text.length() % 2 == 1) {
            text = "0" + text;
        }

        // For example, "abc" becomes "0abc" and decodes to the two bytes 0x0A, 0xBC.
        return hexDecodeBytes(utf8Bytes(text));
    }

    public static byte[] hexDecodeBytes(byte[] data) {
        return HexCodec.decode(data);
    }

    public static byte[] decodeBytes(String encoding, byte[] data) {
        if ("base64".equals(encoding)) {
            return Base64Codec.decode(data);
        } else {
            return "hex".equals(encoding) ? HexCodec.decode(data) : data;
        }
    }

    public static String utf8ToString(byte[] data) {
        if (data == null) {
            return null;
        } else {
            try {
                return new String(data, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                return new String(data);
            }
        }
    }

    private static final String BASE64_NAME = "base64";
    private static final String HEX_NAME = "hex";

    public static String compressToBase64(String text) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        OutputStream gzipOut = new GZIPOutputStream(buffer);
        gzipOut.write(text.getBytes("UTF-8"));
        // Closing the gzip stream first writes its remaining data and trailer into the buffer;
        // reading the buffer before this would give an incomplete stream.
        gzipOut.close();
        byte[] encoded = Base64Codec.encode(buffer.toByteArray());
        // Base64 output is ASCII, so the platform charset yields the same text.
        return new String(encoded);
    }

    public static String decompressFromBase64(String text) throws IOException {
        // Reverses compressToBase64: Base64-decode, gunzip in 1024-byte chunks until read returns
        // -1, then decode the result as UTF-8.
        byte[] compressed = Base64Codec.decode(text.getBytes());
        GZIPInputStream gzipIn = new GZIPInputStream(new ByteArrayInputStream(compressed));
        byte[] chunk = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int read;
        while((read = gzipIn.read(chunk)) > -1) {
            output.write(chunk, 0, read);
        }

        gzipIn.close();
        return new String(output.toByteArray(), "UTF-8");
    }
    public static byte[] decodeBase64(byte[] data) {
        return Base64Codec.decode(data);
    }

    public static byte[] encodeBase64(byte[] data) {
        return Base64Codec.encode(data);
    }
}
