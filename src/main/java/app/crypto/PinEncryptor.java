/*
 * Produces bytes from a rolling 20-byte block and computes a modular power over the seed.
 * nextBytes passes to fill, which copies from digest at position and calls refill whenever
 * available reaches zero. refill rebuilds digest by feeding a round-length input and then the seed
 * to an l_2 object, and then advances round and tag. modPowHex pads the seed with n_2.a, raises it
 * to exponent mod modulus, and returns uppercase hex. CryptoConfig.singlePass limits both loops to
 * one pass.
 */
package app.crypto;

import com.thales.webpin.fdn.c_2;
import com.thales.webpin.fdn.j_2;
import com.thales.webpin.fdn.l_2;
import com.thales.webpin.fdn.n_2;
import com.thales.webpin.fdn.r_2;

import java.math.BigInteger;

public class PinEncryptor {
    private byte[] digest = new byte[20];
    /**
     * Zero at construction, so the first fill always calls refill before it copies anything.
     */
    private int available = 0;
    private int position = 0;
    private char tag = 'A';
    /**
     * Sets the input length in refill: 1 byte on the first refill, 2 on the next, and so on.
     */
    private int round = 1;
    private byte[] seed = new byte[50];

    public PinEncryptor(byte b) {
        this.seed[0] = (byte) 1;
        this.seed[1] = b;
        byte[] bArr = this.seed;
        // The range starts at 2 so the two header bytes set above are left out; the remaining 48
        // bytes go to r_2.c.
        r_2.c(bArr, 2, bArr.length - 2);
    }

    // Hashes the round input together with the seed to produce the next block.
    private void refill() {
        byte[] previous = this.digest;
        this.available = previous.length;
        this.position = 0;
        byte[] input = new byte[this.round];
        c_2.a(previous);
        c_2.b(input, (byte) this.tag);
        j_2 hash = new l_2();
        hash.n(input);
        hash.n(this.seed);
        this.digest = hash.q();
        this.round++;
        this.tag++;
        c_2.a(input);
    }

    private void fill(byte[] bArr) {
        boolean singlePass = CryptoConfig.singlePass;
        int length = bArr.length;
        int outOffset = 0;
        while (length > 0) {
            if (this.available <= 0) {
                refill();
            }
            int count = this.available;
            // Example from fresh state: a 30-byte request refills and copies 20, then refills
            // again and copies 10, leaving available at 10.
            if (length <= count) {
                count = length;
            }
            c_2.e(this.digest, this.position, bArr, outOffset, count);
            outOffset += count;
            this.position += count;
            length -= count;
            this.available -= count;
            if (singlePass) {
                break;
            }
        }
    }

    public void nextBytes(byte[] bArr) {
        fill(bArr);
    }

    public String modPowHex(BigInteger modulus, BigInteger exponent) {
        // Example: a 2048-bit modulus gives (2048+1)/8 = 256 bytes.
        int byteLength = (modulus.bitLength() + 1) / 8;
        byte[] padded = n_2.a(2, byteLength, this.seed);
        boolean singlePass = CryptoConfig.singlePass;
        String hex = new BigInteger(padded).modPow(exponent, modulus).abs().toString(16).toUpperCase();
        // left-pad with zeros to the full modulus length
        while (hex.length() < byteLength * 2) {
            hex = "0" + hex;
            if (singlePass) {
                break;
            }
        }
        return hex;
    }
}
