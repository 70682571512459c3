package com.galtenex.vccard.utils;

import java.nio.charset.StandardCharsets;

/**
 * String and hex helpers used by the SDK.
 */
public class StringUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Lower-case hex of the bytes; null gives null.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Hex of the string's UTF-8 bytes (e.g. an alphanumeric OCRA challenge).
     */
    public static String str2HexStr(String str) {
        if (str == null) {
            return null;
        }
        return bytesToHexString(str.getBytes(StandardCharsets.UTF_8));
    }
}
