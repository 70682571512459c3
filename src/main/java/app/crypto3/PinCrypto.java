/*
 * Turns a JSON payload holding a hex RSA modulus under "publicKey", plus account number, PIN and
 * message fields, into an encrypted PIN string for PIN entry and PIN change. Each public encrypt
 * method checks that its argument is a fastjson JSONObject and reads the fields through the
 * private getters. It then hands them either to static CryptoUtil routines, which take the modulus
 * directly, or to the one shared RsaCipher, which must first be given the key through
 * setPublicKey. Exceptions inside the try blocks are reported as an empty string, the same value
 * as a missing field. isWebpAesSwitchOpen separately reads a switch from the global app config.
 */
package app.crypto3;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarator.sme.core.cache.AppDataOptionModel;

import app.crypto.CryptoUtil;
import app.crypto.RsaCipher;

/**
 * Encrypts the PIN fields of a JSON payload that carries an RSA public key (hex modulus).
 * Any failure or missing field yields an empty string.
 */
public abstract class PinCrypto {
    /**
     * Static and shared by every method that uses the RsaCipher. Each setPublicKey call replaces
     * the key used by the next encrypt call, so within a method the key is installed before the
     * cipher's encrypt method runs.
     */
    private static final RsaCipher cipher = new RsaCipher();

    public static String encryptPinChange(Object obj) {
        // Anything other than a JSONObject, null included, fails instanceof and yields "" without
        // entering the try block.
        if (!(obj instanceof JSONObject)) {
            return "";
        }
        JSONObject json = (JSONObject) obj;
        try {
            String publicKey = getPublicKey(json);
            // TextUtils.isEmpty rejects both null and "", so a payload with "publicKey":"" stops
            // here. The field checks below test only for null, so an empty PIN string is still
            // passed on.
            if (TextUtils.isEmpty(publicKey)) {
                return "";
            }
            String acctNumber = getAcctNumber(json);
            String oldPin = getOldPin(json);
            String newPin = getNewPin(json);
            String message = getMessage(json);
            // Only the account, old PIN and message are required here, and newPin goes on exactly
            // as it was read.
            if (acctNumber == null || oldPin == null || message == null) {
                return "";
            }
            // "010001" is the RSA public exponent in hex
            return CryptoUtil.encryptPinPair(4, 0, 6, 2, publicKey, "010001", oldPin, newPin, acctNumber, "12345678909876543210", message);
        } catch (Exception e) {
            return "";
        }
    }

    public static String encryptNewPin(Object obj) {
        if (!(obj instanceof JSONObject)) {
            return "";
        }
        JSONObject json = (JSONObject) obj;
        try {
            String publicKey = getPublicKey(json);
            // This method tests only for null: a present key, even "", is installed in the shared
            // cipher before the fields are read.
            if (publicKey != null) {
                cipher.setPublicKey(publicKey, "010001");
            }
            String acctNumber = getAcctNumber(json);
            String oldPin = getOldPin(json);
            String newPin = getNewPin(json);
            String message = getMessage(json);
            // Unlike encryptPinChange, this variant also requires newPin.
            if (acctNumber == null || oldPin == null || newPin == null || message == null) {
                return "";
            }
            // Goes through the shared cipher, whose key was set above, so the modulus is not
            // passed to this call.
            return cipher.encryptPinPair(4, 1, null, oldPin, newPin, acctNumber, message);
        } catch (Exception e) {
            return "";
        }
    }

    public static String encryptOldPin(Object obj) {
        if (!(obj instanceof JSONObject)) {
            return "";
        }
        JSONObject json = (JSONObject) obj;
        try {
            String publicKey = getPublicKey(json);
            if (TextUtils.isEmpty(publicKey)) {
                return "";
            }
            String acctNumber = getAcctNumber(json);
            String oldPin = getOldPin(json);
            String message = getMessage(json);
            if (acctNumber == null || oldPin == null || message == null) {
                return "";
            }
            // Single-PIN counterpart of encryptPinChange, with the same leading arguments and
            // constant string but no new PIN.
            return CryptoUtil.encryptPin(4, 0, 6, 2, publicKey, "010001", oldPin, acctNumber, "12345678909876543210", message);
        } catch (Exception e) {
            return "";
        }
    }

    public static String encryptAcctNumber(Object obj) {
        if (!(obj instanceof JSONObject)) {
            return "";
        }
        JSONObject json = (JSONObject) obj;
        try {
            // Reads "publicKey" and, below, "acctNumber" directly; these are the same keys that
            // the private getters read.
            String publicKey = json.getString("publicKey");
            if (TextUtils.isEmpty(publicKey)) {
                return "";
            }
            RsaCipher rsaCipher = cipher;
            rsaCipher.setPublicKey(publicKey, "010001");
            String acctNumber = json.getString("acctNumber");
            String oldPin = getOldPin(json);
            String message = getMessage(json);
            // Encrypts the old PIN together with the account number and message under the key
            // installed two steps earlier.
            return rsaCipher.encryptPin(4, 1, null, oldPin, acctNumber, message);
        } catch (Exception e) {
            return "";
        }
    }

    public static String encryptPinWithKey(Object obj) {
        if (!(obj instanceof JSONObject)) {
            return "";
        }
        JSONObject json = (JSONObject) obj;
        try {
            String publicKey = getPublicKey(json);
            if (TextUtils.isEmpty(publicKey)) {
                return "";
            }
            RsaCipher rsaCipher = cipher;
            rsaCipher.setPublicKey(publicKey, "010001");
            String acctNumber = getAcctNumber(json);
            String oldPin = getOldPin(json);
            String newPin = getNewPin(json);
            String message = getMessage(json);
            if (acctNumber == null || oldPin == null || message == null) {
                return "";
            }
            // Takes the same fields as encryptPinChange, but uses the shared cipher's simple pair
            // method, which relies on the setPublicKey call above.
            return rsaCipher.encryptPinPairSimple(oldPin, newPin, acctNumber, message);
        } catch (Exception e) {
            return "";
        }
    }

    public static String encryptPinBlock(Object obj) {
        if (!(obj instanceof JSONObject)) {
            return "";
        }
        JSONObject json = (JSONObject) obj;
        try {
            String publicKey = getPublicKey(json);
            if (TextUtils.isEmpty(publicKey)) {
                return "";
            }
            RsaCipher rsaCipher = cipher;
            rsaCipher.setPublicKey(publicKey, "010001");
            String acctNumber = getAcctNumber(json);
            String oldPin = getOldPin(json);
            String message = getMessage(json);
            if (acctNumber == null || oldPin == null || message == null) {
                return "";
            }
            // Single-PIN form of encryptPinWithKey: the new PIN is neither read nor sent.
            return rsaCipher.encryptPinSimple(oldPin, acctNumber, message);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * First PIN entry: the PIN ("oldPin"/"oldPIN") as an ISO 9564 format 0 block under a fresh 3DES
     * key that travels RSA-encrypted under publicKey. Returns "" like the methods above.
     */
    public static String firstEncrypt_3DES(Object obj) {
        if (!(obj instanceof JSONObject)) {
            return "";
        }
        JSONObject json = (JSONObject) obj;
        try {
            String publicKey = getPublicKey(json);
            if (TextUtils.isEmpty(publicKey)) {
                return "";
            }
            String acctNumber = getAcctNumber(json);
            String oldPin = getOldPin(json);
            String message = getMessage(json);
            // The 3DES variants do not require message; only the account number and old PIN must
            // be present.
            if (acctNumber == null || oldPin == null) {
                return "";
            }
            return CryptoUtil.encryptPin3DES(publicKey, "010001", oldPin, acctNumber, message);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * First PIN change: old and new PIN as two format 0 blocks under one fresh 3DES key.
     */
    public static String firstChangeEncrypt_3DES(Object obj) {
        if (!(obj instanceof JSONObject)) {
            return "";
        }
        JSONObject json = (JSONObject) obj;
        try {
            String publicKey = getPublicKey(json);
            if (TextUtils.isEmpty(publicKey)) {
                return "";
            }
            String acctNumber = getAcctNumber(json);
            String oldPin = getOldPin(json);
            String newPin = getNewPin(json);
            String message = getMessage(json);
            // Both PINs are required here, but message is not.
            if (acctNumber == null || oldPin == null || newPin == null) {
                return "";
            }
            return CryptoUtil.encryptPinPair3DES(publicKey, "010001", oldPin, newPin, acctNumber, message);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isWebpAesSwitchOpen() {
        JSONObject data;
        try {
            // Expects the config model's JSON to hold a "data" object whose
            // "__SME_GLOBAL_CONFIG__" entry is itself a JSON string, which is parsed again below.
            data = AppDataOptionModel.AppDataOptionHelper.fromKeys("__SME_GLOBAL_CONFIG__").toJsonObject().getJSONObject("data");
            String config = data.getString("__SME_GLOBAL_CONFIG__");
            // The comparison ignores case, so "OPEN" also counts. A missing "webpinAesSwitch" key
            // makes getString return null and the call throw, and the catch turns that into false.
            return JSON.parseObject(config).getString("webpinAesSwitch").equalsIgnoreCase("open");
        } catch (Exception e) {
            return false;
        }
    }

    private static String getAcctNumber(JSONObject json) {
        return json.getString("acctNumber");
    }

    // Falls back to "msg" when "message" is empty
    private static String getMessage(JSONObject json) {
        String value = json.getString("message");
        return TextUtils.isEmpty(value) ? json.getString("msg") : value;
    }

    private static String getNewPin(JSONObject json) {
        return json.getString("newPin");
    }

    // Accepts both "oldPin" and "oldPIN"
    private static String getOldPin(JSONObject json) {
        String value = json.getString("oldPin");
        // If neither key has a value, this returns null or "", and the callers' null checks treat
        // only null as missing.
        return TextUtils.isEmpty(value) ? json.getString("oldPIN") : value;
    }

    private static String getPublicKey(JSONObject json) {
        return json.getString("publicKey");
    }
}
