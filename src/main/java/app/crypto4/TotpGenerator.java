package app.crypto4;

import android.content.Context;

import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time passwords after RFC 6238. The seed is hex; algCode comes from
 * SecurityHelper.algorithmCode (0 HmacSHA1, 4 HmacSHA256, 1 to 3 the GM algorithms, which need
 * the GM OTP SDK: without it the answer is "-10800").
 */
public class TotpGenerator {

    static final String GM_SDK_NOT_FOUND = "-10800";

    private static final int[] DIGITS_POWER =
            {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    public static String generateTotp(Context context, String seed, long timeMillis, int intervalSec, int digits, int algCode) {
        String crypto = hmacName(algCode);
        if (crypto == null) {
            return GM_SDK_NOT_FOUND;
        }
        long steps = (timeMillis / 1000L) / intervalSec;
        return generate(hexToBytes(seed), steps, digits, crypto);
    }

    static String hmacName(int algCode) {
        switch (algCode) {
            case 0:
                return "HmacSHA1";
            case 4:
                return "HmacSHA256";
            default:
                return null;
        }
    }

    static String generate(byte[] key, long steps, int digits, String crypto) {
        byte[] msg = new byte[8];
        for (int i = 7; i >= 0; i--) {
            msg[i] = (byte) (steps & 0xff);
            steps >>>= 8;
        }
        byte[] hash = hmac(crypto, key, msg);
        return truncate(hash, digits);
    }

    /**
     * Dynamic truncation of RFC 4226, padded with leading zeros to the number of digits.
     */
    static String truncate(byte[] hash, int digits) {
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24)
                | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8)
                | (hash[offset + 3] & 0xff);
        int otp = binary % DIGITS_POWER[digits];
        StringBuilder result = new StringBuilder(Integer.toString(otp));
        while (result.length() < digits) {
            result.insert(0, '0');
        }
        return result.toString();
    }

    static byte[] hmac(String crypto, byte[] key, byte[] text) {
        try {
            Mac mac = Mac.getInstance(crypto);
            mac.init(new SecretKeySpec(key, "RAW"));
            return mac.doFinal(text);
        } catch (Exception e) {
            throw new IllegalStateException(crypto + " failed", e);
        }
    }

    /**
     * Hex string to bytes; BigInteger adds a sign byte, which is dropped.
     */
    static byte[] hexToBytes(String hex) {
        byte[] bArray = new BigInteger("10" + hex, 16).toByteArray();
        byte[] ret = new byte[bArray.length - 1];
        System.arraycopy(bArray, 1, ret, 0, ret.length);
        return ret;
    }
}
