/*
 * Static helpers for byte arrays: bit counts, big-endian integer conversion, slicing, XOR and
 * concatenation.
 */
package com.galtenex.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtils {

	/**
	 * Counts set bits in the low 8 bits of n only.
	 */
	public static int bitCount(int n) {
		int c = 0;

		for (int i = 0; i < 8; i++) {
			c += n & 0x1;
			n >>= 1;
		}

		return c;
	}

	public static int bitCount(byte b) {
		return bitCount((int) b & 0xff);
	}

	/**
	 * Reads the bytes as one big-endian number; with more than 4 bytes the leading ones are
	 * shifted out.
	 */
	public static final int bytesToInt(byte[] bytes) {
		int val = 0;
		int index = bytes.length - 1;

		for (; index >= 0; index--) {
			val = (val << 8) + (bytes[bytes.length - 1 - index] & 0xff);
		}

		return val;
	}

	/**
	 * Drops leading zero bytes until only minBytes would remain, e.g. 0x12 with minBytes 2 gives
	 * {0x00, 0x12}; the buffer holds exactly minBytes, so the value must fit in that many bytes.
	 */
	public static final byte[] intToBytes(int val, int minBytes) {
		byte[] b = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(val).array();
		int gap = b.length;
		boolean leadingZeros = true;

		ByteBuffer bb = ByteBuffer.allocate(minBytes);
		for (byte unit : b) {

			if (leadingZeros) {
				if (unit == 0x00 && gap > minBytes) {
					gap--;
					continue;
				}
				leadingZeros = false;
			}
			gap--;
			bb.put(unit);
		}

		return bb.array();
	}

	/**
	 * Cuts consecutive pieces of the given sizes starting at offset, each a fresh copy.
	 */
	public static byte[][] split(byte[] src, int offset, int... sizes) {
		byte[][] result = new byte[sizes.length][];

		for (int i = 0; i < result.length; i++) {
			result[i] = copyRange(src, offset, sizes[i]);
			offset += sizes[i];
		}

		return result;
	}

	public static byte[] copyRange(byte[] src, int offset, int size) {
		byte[] copy = new byte[size];
		System.arraycopy(src, offset, copy, 0, size);

		return copy;
	}

	public static byte[] xor(byte[] v1, int offset1, byte[] v2, int offset2, int size) {
		byte[] result = new byte[size];

		for (int i = 0; i < size; i++)
			result[i] = (byte) (v1[offset1 + i] ^ v2[offset2 + i]);

		return result;
	}

	public static byte[] concat(byte[]... vectors) {
		int totalLength = 0;
		for (byte[] v : vectors)
			totalLength += v.length;

		byte[] result = new byte[totalLength];

		int pos = 0;
		for (byte[] v : vectors) {
			System.arraycopy(v, 0, result, pos, v.length);
			pos += v.length;
		}

		return result;
	}

	private ByteUtils() {
	}

	public static byte[] trimTrailingZeros(byte[] src) {
		int pos = src.length - 1;

		// An all-zero array ends with pos at -1 and yields an empty array.
		while (pos >= 0 && src[pos] == (byte) 0)
			pos--;

		pos++;

		// Returns the same array when there are no trailing zeros to remove.
		if (src.length > pos) {
			byte[] newSrc = new byte[pos];
			System.arraycopy(src, 0, newSrc, 0, pos);
			src = newSrc;
		}

		return src;
	}
}
