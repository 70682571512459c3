/*
 * Converts between raw bytes and standard Base64 text with '=' padding. encode maps every 3 input
 * bytes to 4 alphabet symbols. decodeBytes and decodeString first drop anything that is neither an
 * alphabet symbol nor '=', then rebuild 3 bytes from each group of 4. Both decoders use the
 * reverse table built once in the static initializer and repeat the same length and last-group
 * logic, so a change to one belongs in the other too.
 */
package app.crypto4;

public abstract class Base642 {
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 when the code is not in the alphabet; only
     * indexes 0..127 exist.
     */
    private static final byte[] decodeTable = new byte[128];
    /**
     * Alphabet used by encode, indexed by a 6-bit value 0..63.
     */
    private static final byte[] emptyBytes = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    static {
        for (int i = 0; i < 128; ++i) {
            Base642.decodeTable[i] = -1;
        }
        // 'A'-'Z' -> 0..25
        for (int i = 65; i <= 90; ++i) {
            Base642.decodeTable[i] = (byte)(i - 65);
        }
        // 'a'-'z' -> 26..51
        for (int i = 97; i <= 122; ++i) {
            Base642.decodeTable[i] = (byte)(i - 71);
        }
        // '0'-'9' -> 52..61
        for (int i = 48; i <= 57; ++i) {
            Base642.decodeTable[i] = (byte)(i + 4);
        }
        byte[] table = decodeTable;
        table[43] = (byte)62;
        table[47] = (byte)63;
    }

    /**
     * Accepts '=' (61) and any code the table maps; the range check keeps negative bytes away from
     * the table index.
     */
    private static boolean isBase64Char(byte value) {
        if (value == 61) {
            return true;
        }
        if (value >= 0 && value < 128) {
            byte[] table = decodeTable;
            if (table[value] != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cleaned input must still hold at least one full group of four, because the padding test
     * looks at its last two positions.
     */
    public static byte[] decodeBytes(byte[] input) {
        byte[] cleaned = Base642.stripInvalidBytes(input);
        byte[] output;
        // Padding decides the length: "==" leaves one byte in the last group, "=" leaves two and
        // no padding leaves three. Example: 8 cleaned bytes ending in one "=" give (8/4 - 1)*3 + 2
        // = 5.
        if (cleaned[cleaned.length - 2] == 61) {
            output = new byte[(cleaned.length / 4 - 1) * 3 + 1];
        } else if (cleaned[cleaned.length - 1] == 61) {
            output = new byte[(cleaned.length / 4 - 1) * 3 + 2];
        } else {
            output = new byte[cleaned.length / 4 * 3];
        }
        int inIndex = 0;
        int outIndex = 0;
        // The strict < stops one group early even without padding, since the last group is always
        // decoded after the loop.
        while (inIndex < cleaned.length - 4) {
            byte first = decodeTable[cleaned[inIndex]];
            byte second = decodeTable[cleaned[inIndex + 1]];
            byte third = decodeTable[cleaned[inIndex + 2]];
            byte fourth = decodeTable[cleaned[inIndex + 3]];
            // Each byte joins the low bits of one 6-bit value with the high bits of the next; the
            // byte casts drop bits shifted past bit 7.
            output[outIndex] = (byte)(second >> 4 | (byte)(first << 2));
            output[outIndex + 1] = (byte)(third >> 2 | (byte)(second << 4));
            output[outIndex + 2] = (byte)(fourth & 0xFF | (byte)(third << 6));
            inIndex += 4;
            outIndex += 3;
        }
        // last quantum, with or without padding
        if (cleaned[cleaned.length - 2] == 61) {
            byte first = decodeTable[cleaned[cleaned.length - 4]];
            byte second = decodeTable[cleaned[cleaned.length - 3]];
            output[output.length - 1] = (byte)(second >> 4 | (byte)(first << 2));
        } else if (cleaned[cleaned.length - 1] == 61) {
            // Example "TWE=": T=19, W=22, E=4, so 19<<2|22>>4 = 77 and 4>>2|(byte)(22<<4) = 1|96 =
            // 97, the bytes of "Ma".
            byte first = decodeTable[cleaned[cleaned.length - 4]];
            byte second = decodeTable[cleaned[cleaned.length - 3]];
            byte third = decodeTable[cleaned[cleaned.length - 2]];
            output[output.length - 2] = (byte)(first << 2 | second >> 4);
            output[output.length - 1] = (byte)(third >> 2 | (byte)(second << 4));
        } else {
            byte first = decodeTable[cleaned[cleaned.length - 4]];
            byte second = decodeTable[cleaned[cleaned.length - 3]];
            byte third = decodeTable[cleaned[cleaned.length - 2]];
            byte fourth = decodeTable[cleaned[cleaned.length - 1]];
            output[output.length - 3] = (byte)(first << 2 | second >> 4);
            output[output.length - 2] = (byte)((byte)(second << 4) | third >> 2);
            output[output.length - 1] = (byte)(fourth & 0xFF | (byte)(third << 6));
        }
        return output;
    }

    /**
     * Mirrors decodeBytes over characters; a character is narrowed to a byte only for the validity
     * test.
     */
    public static byte[] decodeString(String input) {
        byte[] output;
        String cleaned = Base642.stripInvalidChars(input);
        if (cleaned.charAt(cleaned.length() - 2) == '=') {
            output = new byte[(cleaned.length() / 4 - 1) * 3 + 1];
        } else if (cleaned.charAt(cleaned.length() - 1) == '=') {
            output = new byte[(cleaned.length() / 4 - 1) * 3 + 2];
        } else {
            output = new byte[cleaned.length() / 4 * 3];
        }
        int inIndex = 0;
        int outIndex = 0;
        while (inIndex < cleaned.length() - 4) {
            byte first = decodeTable[cleaned.charAt(inIndex)];
            byte second = decodeTable[cleaned.charAt(inIndex + 1)];
            byte third = decodeTable[cleaned.charAt(inIndex + 2)];
            byte fourth = decodeTable[cleaned.charAt(inIndex + 3)];
            output[outIndex] = (byte)(second >> 4 | (byte)(first << 2));
            output[outIndex + 1] = (byte)(third >> 2 | (byte)(second << 4));
            output[outIndex + 2] = (byte)(fourth & 0xFF | (byte)(third << 6));
            inIndex += 4;
            outIndex += 3;
        }
        // last quantum, with or without padding
        if (cleaned.charAt(cleaned.length() - 2) == '=') {
            byte first = decodeTable[cleaned.charAt(cleaned.length() - 4)];
            byte second = decodeTable[cleaned.charAt(cleaned.length() - 3)];
            output[output.length - 1] = (byte)(second >> 4 | (byte)(first << 2));
        } else if (cleaned.charAt(cleaned.length() - 1) == '=') {
            byte first = decodeTable[cleaned.charAt(cleaned.length() - 4)];
            byte second = decodeTable[cleaned.charAt(cleaned.length() - 3)];
            byte third = decodeTable[cleaned.charAt(cleaned.length() - 2)];
            output[output.length - 2] = (byte)(first << 2 | second >> 4);
            output[output.length - 1] = (byte)(third >> 2 | (byte)(second << 4));
        } else {
            byte first = decodeTable[cleaned.charAt(cleaned.length() - 4)];
            byte second = decodeTable[cleaned.charAt(cleaned.length() - 3)];
            byte third = decodeTable[cleaned.charAt(cleaned.length() - 2)];
            byte fourth = decodeTable[cleaned.charAt(cleaned.length() - 1)];
            output[output.length - 3] = (byte)(first << 2 | second >> 4);
            output[output.length - 2] = (byte)((byte)(second << 4) | third >> 2);
            output[output.length - 1] = (byte)(fourth & 0xFF | (byte)(third << 6));
        }
        return output;
    }

    /**
     * Output is always a multiple of 4, since 1 or 2 leftover bytes still fill a padded group: 5
     * input bytes give (5/3 + 1)*4 = 8 symbols.
     */
    public static byte[] encode(byte[] input) {
        byte[] output;
        int remainder = input.length % 3;
        if (remainder == 0) {
            output = new byte[input.length * 4 / 3];
        } else {
            output = new byte[(input.length / 3 + 1) * 4];
        }
        // The loop covers whole 3-byte groups only; the 1 or 2 leftover bytes are written into the
        // last group below.
        int fullLength = input.length - remainder;
        int outIndex = 0;
        for (int inIndex = 0; inIndex < fullLength; inIndex += 3) {
            // Masking with 0xFF gives 0..255, so the shifts bring in no sign bits.
            int first = input[inIndex] & 0xFF;
            int second = input[inIndex + 1] & 0xFF;
            int third = input[inIndex + 2] & 0xFF;
            output[outIndex] = emptyBytes[first >>> 2 & 0x3F];
            output[outIndex + 1] = emptyBytes[(first << 4 | second >>> 4) & 0x3F];
            output[outIndex + 2] = emptyBytes[(second << 2 | third >>> 6) & 0x3F];
            output[outIndex + 3] = emptyBytes[third & 0x3F];
            outIndex += 4;
        }
        if (remainder != 1) {
            if (remainder == 2) {
                // Example "Ma" (77, 97): 77>>>2 = 19 'T', (77<<4|97>>>4)&63 = 22 'W', (97<<2)&63 =
                // 4 'E', then '=' gives "TWE=".
                int first = input[input.length - 2] & 0xFF;
                int second = input[input.length - 1] & 0xFF;
                output[output.length - 4] = emptyBytes[first >>> 2 & 0x3F];
                output[output.length - 3] = emptyBytes[(first << 4 | second >>> 4) & 0x3F];
                output[output.length - 2] = emptyBytes[second << 2 & 0x3F];
                output[output.length - 1] = (byte)61;
            }
        } else {
            // One leftover byte fills two symbols, with its low 2 bits at the top of the second,
            // followed by two '=' signs.
            int first = input[input.length - 1] & 0xFF;
            output[output.length - 4] = emptyBytes[first >>> 2 & 0x3F];
            output[output.length - 3] = emptyBytes[first << 4 & 0x3F];
            output[output.length - 2] = (byte)61;
            output[output.length - 1] = (byte)61;
        }
        return output;
    }

    private static String stripInvalidChars(String input) {
        StringBuffer stringBuffer = new StringBuffer();
        int length = input.length();
        for (int i = 0; i < length; ++i) {
            if (!Base642.isBase64Char((byte)input.charAt(i))) continue;
            stringBuffer.append(input.charAt(i));
        }
        return stringBuffer.toString();
    }

    /**
     * Filters into a scratch array of input size, then copies out only the kept count so the
     * decoder sees an exact length.
     */
    private static byte[] stripInvalidBytes(byte[] input) {
        byte[] buffer = new byte[input.length];
        int count = 0;
        for (int i = 0; i < input.length; ++i) {
            if (!Base642.isBase64Char(input[i])) continue;
            buffer[count] = input[i];
            ++count;
        }
        byte[] result = new byte[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }
}
