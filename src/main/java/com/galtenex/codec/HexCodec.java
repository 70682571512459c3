/*
 * Encodes bytes as uppercase hex digits and decodes hex of either case back to bytes, working on
 * byte arrays of ASCII characters. A static lookup table, filled once at class load, maps each
 * digit character to its value and every other character to -1, which the decoder treats as
 * invalid input.
 */
package com.galtenex.codec;

public class HexCodec {

    private static final int CHAR_TABLE_SIZE = 255;
    private static byte[] DECODE_TABLE = new byte[CHAR_TABLE_SIZE];
    private static final byte[] HEX_DIGITS = EncodingUtil.utf8Bytes("0123456789ABCDEF");

    private HexCodec() {
        super();
    }

    static {
        // Marks every entry invalid first; the loops below then set '0'-'9' to 0-9 and both
        // 'A'-'F' and 'a'-'f' to 10-15, so for example 'b' maps to 11.
        for (int i = 0; i < CHAR_TABLE_SIZE; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0');
        }
        for (int i = 'F'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A' + 10);
        }
        for (int i = 'f'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 10);
        }
    }

    public static byte[] encode(byte[] data) {
        return encodeWithLength(data, data.length);
    }

    public static byte[] decode(byte[] data) {
        return decodeWithLength(data, data.length);
    }

    public static byte[] encodeWithLength(byte[] data, int len) {
        byte[] output = new byte[len * 2];
        for (int i = 0; i < len; i++) {
            // The high nibble comes first, so byte 0xAF becomes the characters 'A' then 'F'; the
            // mask keeps sign extension of negative bytes out of the index.
            output[i * 2] = HEX_DIGITS[(data[i] & 0xF0) >> 4];
            output[i * 2 + 1] = HEX_DIGITS[data[i] & 0x0F];
        }
        return output;
    }

    public static byte[] decodeWithLength(byte[] data, int len) {
        try {
            // Produces len / 2 output bytes, so a trailing odd digit is dropped;
            // EncodingUtil.hexDecodeString pads with a leading zero to avoid that.
            byte[] output = new byte[len / 2];
            for (int i = 0; i < output.length; i++) {
                byte hi = DECODE_TABLE[data[i * 2]];
                byte lo = DECODE_TABLE[data[i * 2 + 1]];
                if (hi < 0 || lo < 0) {
                    throw new IllegalArgumentException("Data is not hexbin encoded, data="
                            + EncodingUtil.utf8ToString(data));
                }
                output[i] = (byte) (hi << 4 | lo);
            }
            return output;
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new IllegalArgumentException("Data is not hexbin encoded, data="
                    + EncodingUtil.utf8ToString(data));
        }
    }


}
