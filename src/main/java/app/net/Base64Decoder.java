package app.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Base64Decoder {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    public static InputStream decodeToStream(String s) {
        InputStream is = null;
        byte[] b;
        try {
            b = decode(s);
            is = new ByteArrayInputStream(b);
        } catch (Exception e) {
        }
        return is;
    }

    private static int decodeChar(char c) {
        if ((c >= 'A') && (c <= 'Z')) {
            return c - 65;
        }
        if ((c >= 'a') && (c <= 'z')) {
            return c - 71;
        }
        if ((c >= '0') && (c <= '9')) {
            return c + 4;
        }
        switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
        }
        throw new RuntimeException("unexpected code: " + c);
    }

    private static void decodeTo(String s, OutputStream out) throws IOException {
        int pos = 0;
        int len = s.length();
        while (true) {
            // skip whitespace and control characters between groups
            while (true) {
                if ((pos >= len) || (s.charAt(pos) > ' ')) {
                    break;
                }
                pos++;
            }
            if (pos == len) {
                return;
            }
            int c1 = (decodeChar(s.charAt(pos)) << 18) + (
                    decodeChar(s.charAt(pos + 1)) << 12) + (
                    decodeChar(s.charAt(pos + 2)) << 6) + decodeChar(s.charAt(pos + 3));

            out.write(c1 >> 16 & 0xFF);
            if (s.charAt(pos + 2) == '=') {
                return;
            }
            out.write(c1 >> 8 & 0xFF);
            if (s.charAt(pos + 3) == '=') {
                return;
            }
            out.write(c1 & 0xFF);
            pos += 4;
        }
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeTo(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }
}
