/*
 * Encodes bytes to standard Base64 with '=' padding and decodes it again, with no line breaks on
 * output.
 */
package com.galtenex.codec;

/**
 * Basic Base64 encoding decoding without URL and file name.
 */
public class Base64Codec {
	
	private static final byte[] encodeTable = EncodingUtil.utf8Bytes(
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");

	/**
	 * Maps each byte value to its 6-bit Base64 digit, or -1 for bytes that are not digits.
	 */
	private static byte[] decodeTable = new byte[256];

	static {
		int i;
		for (i = 0; i < 256; i++)
			Base64Codec.decodeTable[i] = -1;
		for (i = 'A'; i <= 'Z'; i++)
			Base64Codec.decodeTable[i] = (byte)(i - 'A');
		for (i = 'a'; i <= 'z'; i++)
			Base64Codec.decodeTable[i] = (byte)(i - 'a' + 26);
		for (i = '0'; i <= '9'; i++)
			Base64Codec.decodeTable[i] = (byte)(i + 4);
		Base64Codec.decodeTable['+'] = 62;
		Base64Codec.decodeTable['/'] = 63;
	}

	private Base64Codec() {
	}

	public static byte[] encode(byte[] data) {
		// Every started group of three input bytes becomes four characters, e.g. 4 bytes need 2
		// groups, giving 8 characters.
		byte[] encoded = new byte[((data.length + 2) / 3) * 4];
		int i = 0;
		int ei = 0;

		while (i < data.length) {
			int d = (data[i] & 0xff) << 8;
			boolean has1 = false;
			boolean has2 = false;

			if (i + 1 < data.length) {
				has1 = true;
				d |= data[i + 1] & 0xff;
			}
			d <<= 8;

			if (i + 2 < data.length) {
				has2 = true;
				d |= data[i + 2] & 0xff;
			}

			// Index 64 is '=', so a group with one byte ends in "==" and a group with two bytes
			// ends in "=".
			encoded[ei + 3] = encodeTable[has2 ? (d & 0x3f) : 64];
			d >>= 6;
			encoded[ei + 2] = encodeTable[has1 ? (d & 0x3f) : 64];
			d >>= 6;
			encoded[ei + 1] = encodeTable[d & 0x3f];
			d >>= 6;
			encoded[ei] = encodeTable[d & 0x3f];

			i += 3;
			ei += 4;
		}

		return encoded;
	}

	public static byte[] decode(byte[] data) {
		try {
			int realLen = data.length;

			// Looping chars test supports all line-endings in text encoded files
			for (int i = 0; i < data.length; i++) {
				int b = data[i] & 0xff;
				if (b > 0xff || Base64Codec.decodeTable[b] < 0)
					realLen--;
			}

			// Four digits give three bytes; a leftover of 3 digits gives 2 bytes, 2 digits give 1,
			// and a single digit carries no whole byte.
			int l = ((realLen / 4) * 3);
			if ((realLen % 4) == 3)
				l += 2;
			if ((realLen % 4) == 2)
				l += 1;

			byte[] decoded = new byte[l];
			int pos = 0;
			int count = 0;
			int d = 0;
			for (int i = 0; i < data.length; i++) {
				int b = data[i] & 0xff;
				byte b2 = (b > 0xff ? -1 : Base64Codec.decodeTable[b]);
				if (b2 >= 0) {
					// Collects 6 bits per digit and emits a byte whenever at least 8 are buffered;
					// higher bits of d that overflow are never read.
					count += 6;
					d = (d << 6) | b2;
					if (count >= 8) {
						count -= 8;
						decoded[pos++] = (byte)((d >> count) & 0xff);
					}
				}
			}

			if (pos != decoded.length) {
				throw new IllegalArgumentException("Miscalculated data length (wrote " + pos + " instead of "
						+ decoded.length + ")");
			}

			return decoded;
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Data is not base64 encoded, " + "data=" + EncodingUtil.utf8ToString(data));
		}
	}
}
