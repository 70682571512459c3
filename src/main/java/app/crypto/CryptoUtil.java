package app.crypto;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Web PIN encryption under the page's RSA public key (hex modulus and exponent).
 *
 * PIN blocks follow ISO 9564-1: format 4 (AES, 16 bytes) and format 0 (3DES, 8 bytes). The PIN
 * block key is made fresh for every call and travels RSA-encrypted together with the page's random
 * value and message.
 *
 * Parameters shared by encryptPin and encryptPinPair:
 * format     PIN block format, 4 (ISO 9564 format 4, AES-128);
 * padding    RSA padding, 0 = OAEP with SHA-1, 1 = PKCS#1 v1.5;
 * minLength  shortest PIN accepted (ISO allows 4 to 12 digits);
 * encoding   1 = Base64, 2 = hex (upper case).
 *
 * Answer: enc(RSA(key | random | message)) ":" enc(block) [":" enc(second block)]. The RSA
 * plaintext is the raw key followed by the UTF-8 bytes of random and message.
 */
public abstract class CryptoUtil {

    static final int FORMAT_ISO4 = 4;
    static final int PADDING_OAEP = 0;
    static final int PADDING_PKCS1 = 1;
    static final int ENCODING_BASE64 = 1;
    static final int ENCODING_HEX = 2;

    private static final SecureRandom random = new SecureRandom();

    public static String encryptPin(int format, int padding, int minLength, int encoding, String modulusHex,
                                    String exponentHex, String pin, String acctNo, String randomValue, String message)
            throws Exception {
        checkFormat(format);
        checkPin(pin, minLength);
        SecretKey key = newAesKey();
        byte[] block = iso4Block(key, pin, acctNo);
        byte[] wrapped = rsaEncrypt(publicKey(modulusHex, exponentHex), padding,
                concat(key.getEncoded(), utf8(randomValue), utf8(message)));
        return encode(wrapped, encoding) + ":" + encode(block, encoding);
    }

    public static String encryptPinPair(int format, int padding, int minLength, int encoding, String modulusHex,
                                        String exponentHex, String oldPin, String newPin, String acctNo,
                                        String randomValue, String message) throws Exception {
        checkFormat(format);
        checkPin(oldPin, minLength);
        checkPin(newPin, minLength);
        SecretKey key = newAesKey();
        byte[] oldBlock = iso4Block(key, oldPin, acctNo);
        byte[] newBlock = iso4Block(key, newPin, acctNo);
        byte[] wrapped = rsaEncrypt(publicKey(modulusHex, exponentHex), padding,
                concat(key.getEncoded(), utf8(randomValue), utf8(message)));
        return encode(wrapped, encoding) + ":" + encode(oldBlock, encoding) + ":" + encode(newBlock, encoding);
    }

    /**
     * ISO 9564 format 0 PIN block under a fresh two-key 3DES key (DESede/ECB/NoPadding), the key
     * sent as above. Hex answer: RSA part ":" block.
     */
    public static String encryptPin3DES(String modulusHex, String exponentHex, String pin, String acctNo,
                                        String message) throws Exception {
        checkPin(pin, 4);
        byte[] key = newDesedeKey();
        byte[] block = desede(key, iso0Block(pin, acctNo));
        byte[] wrapped = rsaEncrypt(publicKey(modulusHex, exponentHex), PADDING_PKCS1,
                concat(key, utf8(message)));
        return encode(wrapped, ENCODING_HEX) + ":" + encode(block, ENCODING_HEX);
    }

    public static String encryptPinPair3DES(String modulusHex, String exponentHex, String oldPin, String newPin,
                                            String acctNo, String message) throws Exception {
        checkPin(oldPin, 4);
        checkPin(newPin, 4);
        byte[] key = newDesedeKey();
        byte[] oldBlock = desede(key, iso0Block(oldPin, acctNo));
        byte[] newBlock = desede(key, iso0Block(newPin, acctNo));
        byte[] wrapped = rsaEncrypt(publicKey(modulusHex, exponentHex), PADDING_PKCS1,
                concat(key, utf8(message)));
        return encode(wrapped, ENCODING_HEX) + ":" + encode(oldBlock, ENCODING_HEX) + ":" + encode(newBlock, ENCODING_HEX);
    }

    static PublicKey publicKey(String modulusHex, String exponentHex) throws Exception {
        if (modulusHex == null || modulusHex.length() == 0) {
            throw new IllegalArgumentException("public key is empty");
        }
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulusHex, 16), new BigInteger(exponentHex, 16));
        return KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    static byte[] rsaEncrypt(PublicKey key, int padding, byte[] data) throws Exception {
        String transformation;
        if (padding == PADDING_OAEP) {
            transformation = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
        } else if (padding == PADDING_PKCS1) {
            transformation = "RSA/ECB/PKCS1Padding";
        } else {
            throw new IllegalArgumentException("unknown RSA padding " + padding);
        }
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key, random);
        return cipher.doFinal(data);
    }

    /**
     * ISO 9564 format 4: plain PIN field and PAN field (16 bytes each), then
     * AES(AES(pinField) XOR panField).
     */
    static byte[] iso4Block(SecretKey key, String pin, String acctNo) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, key);
        byte[] intermediate = aes.doFinal(iso4PinField(pin, null));
        byte[] panField = iso4PanField(acctNo);
        for (int i = 0; i < 16; i++) {
            intermediate[i] ^= panField[i];
        }
        return aes.doFinal(intermediate);
    }

    /**
     * Control 4, PIN length, PIN digits, fill A up to 8 bytes, then 8 random bytes (or fill when
     * given).
     */
    static byte[] iso4PinField(String pin, byte[] fill) {
        StringBuilder nibbles = new StringBuilder("4").append(Integer.toHexString(pin.length())).append(pin);
        while (nibbles.length() < 16) {
            nibbles.append('A');
        }
        byte[] field = new byte[16];
        System.arraycopy(hexToBytes(nibbles.toString()), 0, field, 0, 8);
        byte[] tail = fill;
        if (tail == null) {
            tail = new byte[8];
            random.nextBytes(tail);
        }
        System.arraycopy(tail, 0, field, 8, Math.min(8, tail.length));
        return field;
    }

    /**
     * PAN length minus 12 (0 for 12 digits or fewer, then left-padded to 12), the digits, zero fill.
     */
    static byte[] iso4PanField(String acctNo) {
        String pan = digits(acctNo);
        int extra = Math.max(0, pan.length() - 12);
        StringBuilder pad = new StringBuilder(pan);
        while (pad.length() < 12) {
            pad.insert(0, '0');
        }
        StringBuilder nibbles = new StringBuilder().append(Integer.toHexString(extra)).append(pad);
        while (nibbles.length() < 32) {
            nibbles.append('0');
        }
        return hexToBytes(nibbles.substring(0, 32));
    }

    /**
     * ISO 9564 format 0: (0, PIN length, PIN, fill F) XOR (0000, rightmost 12 PAN digits without
     * the check digit).
     */
    static byte[] iso0Block(String pin, String acctNo) {
        StringBuilder pinField = new StringBuilder("0").append(Integer.toHexString(pin.length())).append(pin);
        while (pinField.length() < 16) {
            pinField.append('F');
        }
        String pan = digits(acctNo);
        String body = pan.length() > 1 ? pan.substring(0, pan.length() - 1) : "";
        if (body.length() > 12) {
            body = body.substring(body.length() - 12);
        }
        StringBuilder panField = new StringBuilder(body);
        while (panField.length() < 16) {
            panField.insert(0, '0');
        }
        byte[] a = hexToBytes(pinField.toString());
        byte[] b = hexToBytes(panField.toString());
        for (int i = 0; i < 8; i++) {
            a[i] ^= b[i];
        }
        return a;
    }

    static byte[] desede(byte[] key, byte[] block) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(block);
    }

    private static SecretKey newAesKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128, random);
        return generator.generateKey();
    }

    /** Two-key 3DES (K1 K2 K1). */
    private static byte[] newDesedeKey() {
        byte[] key = new byte[24];
        random.nextBytes(key);
        System.arraycopy(key, 0, key, 16, 8);
        return key;
    }

    private static void checkFormat(int format) {
        if (format != FORMAT_ISO4) {
            throw new IllegalArgumentException("unsupported PIN block format " + format);
        }
    }

    private static void checkPin(String pin, int minLength) {
        if (pin == null || pin.length() < Math.max(4, minLength) || pin.length() > 12 || !isDigits(pin)) {
            throw new IllegalArgumentException("PIN must be " + Math.max(4, minLength) + " to 12 digits");
        }
    }

    private static boolean isDigits(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return value.length() > 0;
    }

    private static String digits(String value) {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c >= '0' && c <= '9') {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    static String encode(byte[] data, int encoding) {
        if (encoding == ENCODING_BASE64) {
            return Base64.getEncoder().encodeToString(data);
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] utf8(String value) {
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
