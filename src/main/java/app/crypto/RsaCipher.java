package app.crypto;

import java.security.PublicKey;

/**
 * Web PIN encryption straight under the page's RSA public key (no AES key).
 *
 * The RSA plaintext is the ISO 9564 format 4 plain PIN field (16 bytes, for a pair the old PIN's
 * then the new PIN's), the format 4 PAN field of the account number (16 bytes) and the UTF-8 bytes
 * of the message. format must be 4; padding 0 = OAEP with SHA-1, 1 = PKCS#1 v1.5; fill gives the
 * 8 fill bytes of each PIN field (null: random). The answer is upper-case hex.
 */
public class RsaCipher {

    private PublicKey publicKey;

    public void setPublicKey(String modulusHex, String exponentHex) throws Exception {
        publicKey = CryptoUtil.publicKey(modulusHex, exponentHex);
    }

    public String encryptPin(int format, int padding, byte[] fill, String pin, String acctNo, String message)
            throws Exception {
        checkReady(format);
        checkPin(pin);
        byte[] plain = CryptoUtil.concat(CryptoUtil.iso4PinField(pin, fill), CryptoUtil.iso4PanField(acctNo),
                CryptoUtil.utf8(message));
        return CryptoUtil.encode(CryptoUtil.rsaEncrypt(publicKey, padding, plain), CryptoUtil.ENCODING_HEX);
    }

    public String encryptPinPair(int format, int padding, byte[] fill, String oldPin, String newPin, String acctNo,
                                 String message) throws Exception {
        checkReady(format);
        checkPin(oldPin);
        checkPin(newPin);
        byte[] plain = CryptoUtil.concat(CryptoUtil.iso4PinField(oldPin, fill), CryptoUtil.iso4PinField(newPin, fill),
                CryptoUtil.iso4PanField(acctNo), CryptoUtil.utf8(message));
        return CryptoUtil.encode(CryptoUtil.rsaEncrypt(publicKey, padding, plain), CryptoUtil.ENCODING_HEX);
    }

    public String encryptPinSimple(String pin, String acctNo, String message) throws Exception {
        return encryptPin(CryptoUtil.FORMAT_ISO4, CryptoUtil.PADDING_PKCS1, null, pin, acctNo, message);
    }

    public String encryptPinPairSimple(String oldPin, String newPin, String acctNo, String message) throws Exception {
        return encryptPinPair(CryptoUtil.FORMAT_ISO4, CryptoUtil.PADDING_PKCS1, null, oldPin, newPin, acctNo, message);
    }

    private void checkReady(int format) {
        if (publicKey == null) {
            throw new IllegalStateException("no public key set");
        }
        if (format != CryptoUtil.FORMAT_ISO4) {
            throw new IllegalArgumentException("unsupported PIN block format " + format);
        }
    }

    private static void checkPin(String pin) {
        if (pin == null || pin.length() < 4 || pin.length() > 12) {
            throw new IllegalArgumentException("PIN must be 4 to 12 digits");
        }
        for (int i = 0; i < pin.length(); i++) {
            if (!Character.isDigit(pin.charAt(i))) {
                throw new IllegalArgumentException("PIN must be 4 to 12 digits");
            }
        }
    }
}
