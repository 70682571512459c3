/*
 * Packs and unpacks big-endian integers in byte arrays, and parses a response buffer into a
 * status, a two-byte return value and a list of id/length/data parameters. FMRespMsg reads the
 * buffer through readShort, which passes down through readShortWithLength and readInt to readLong.
 * FMParam's int constructor writes through writeInt to writeLong, so both directions use the same
 * byte order.
 */
package com.galtenex.vccard.algorithm;

import java.util.ArrayList;

public abstract class FMProtocol {
	public static String logTag = "YESsafe";
	
    /**
     * Writes the low bytes of value big-endian into dest[0..dstlen-1], so 0x1234 with dstlen 2
     * gives {0x12, 0x34}; when dstlen exceeds dest.length, only the lowest dest.length bytes are
     * kept.
     */
    public static void writeLong(byte[] dest, long value, int dstlen) {
		int i = dstlen -1; // index

		// 长度超过输出长度，删除前面高位（少算前面的）
		if ( dstlen > dest.length ) {
			i = dest.length -1;
		}

		for( int j = 0; j <= i; j++ ) {
			dest[i-j] = (byte)(value >> (j * 8));
		}
	}
	
    public static int readShort(byte[] in, int pos) {
		return (int) readShortWithLength(in, pos, (short) 2);
	}
	
    public static int readShortWithLength (byte[] in, int pos, short len) {
		return (int) readInt(in, pos, len);
	}
	
    public static int readInt(byte[] in, int pos, int length) {
		return (int) readLong(in, pos, length);
	}
	
    /**
     * Reads length bytes from pos as an unsigned big-endian number, so {0x01, 0x02} gives 258; if
     * pos + length runs past the array, the loop stops at once and 0 is returned.
     */
    public static long readLong(byte[] in, int pos, int length) {
		int last = pos + length - 1;

		long out=0;
		for(int i = last; i >= pos && i < in.length; i--) {
			out += ((long)(in[i] & 0xFF)) << ((last - i) * 8);
		}
		return out;
	}
	
    public static void writeInt(byte[] dest, int value, int len) {
		writeLong(dest, value, len);
	}

	public static class FMParam implements java.io.Serializable {
		private static final long serialVersionUID = 1L;

		public int id;
		public byte[] data;

		public FMParam( int id, byte[] data ) {
			this.id = id;
			this.data = data;
		}

		public FMParam( int id, String val ) {
			this( id, val.getBytes() );
		}

		public FMParam( int id, int val ) {
			this.id = id;
			// Two bytes big-endian, so values above 0xFFFF lose their high bits.
			data = new byte[2];
			FMProtocol.writeInt( data, val, 2 );
		}

	}

	public static class FMRespMsg implements java.io.Serializable {
		private static final long serialVersionUID = 1L;

		private int fmStatus, rv;
		private FMParam[] params = {};

		public FMRespMsg(int _fmStatus, byte[] response, int pRecvLen) throws Exception {
			fmStatus = _fmStatus;
			ArrayList less = new ArrayList();

			if( pRecvLen > 0 ) {
				// Byte 0 is skipped; bytes 1-2 hold the return value, and parameters start at
				// offset 3.
				int i = 1;

				rv = readShort(response, i); i += 2;
				System.out.println(logTag+"   hsmIndex=?hsmIndex rv=0x" + Integer.toHexString(rv) +"("+rv+")" + " pRecvLen: "+pRecvLen );

				// Parameter info... Contained inside parameter tags...

				int parmCorruptionLevel = 0;
				while( i < pRecvLen ) {
					int id = readShort(response, i); i += 2;
					if( id < 0 ) {
						break;
					}
					int len = readShort(response, i); i += 2;
					if( len < 0 ) {
						break;
					}
					System.out.println(logTag+"    parm id=0x" + Integer.toHexString(id) + " len=" + len);

					// Counts parameters whose id and length are both zero; the sixth such one
					// aborts parsing.
					if( id <= 0 && len <= 0 ) {
						parmCorruptionLevel++;
					}

					if( parmCorruptionLevel > 5 ) {
						throw new Exception("Number of corrupted/invalid params exceeded: " + parmCorruptionLevel);
					}

					byte[] pBuf = new byte[len];

					// Rejects a parameter whose data would end beyond pRecvLen instead of copying
					// past the received length.
					if( i + len > pRecvLen ) {
						String msg = "response buffer truncated: i=" + i + " + len=" + len + " > responseLen=" + pRecvLen;
						System.out.println(logTag+"  " + msg);
						throw new Exception(msg);
					}
					System.arraycopy(response, i, pBuf, 0, len); i += len;

					less.add(new FMParam(id, pBuf));
				}
			}
			// With pRecvLen of zero or less, this leaves params empty and rv at 0.
			params = (FMParam[]) less.toArray(new FMParam[less.size()]);
		}

		public int getFmStatus() {
			return fmStatus;
		}

		public FMParam[] getParams() {
			return params;
		}

		public int getReturnValue() {
			return rv;
		}

		public FMParam paramAt(int i) {
			return params[i];
		}

		public int paramCount() {
			return params.length;
		}
	}
}
