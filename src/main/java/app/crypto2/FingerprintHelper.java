package app.crypto2;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.fragment.app.FragmentActivity;

import app.biometric.BiometricAuthenticator;
import app.crypto4.Base642;
import app.fingerprint.FingerprintAuthenticator;

import com.google.gson.Gson;
import com.galtenex.fingerprint.FingerprintAuthDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

/**
 * Handles Fingerprint sensor, encrypt and decrypt data on the android keystore
 */

public class FingerprintHelper extends KeyStoreManager {
    public FingerprintHelper helper = null;
    private static FingerprintHelper instance;
    private Cipher aesEncryptCipher = null;
    private Cipher rsaEncryptCipher = null;
    private Cipher aesDecryptCipher = null;
    private Cipher rsaDecryptCipher = null;
    private Signature signature = null;
    private int mode = 0;
    private CipherHolder cipherHolder = new CipherHolder();
    StringBuffer log = new StringBuffer();
    public FingerprintAuthDialog authDialog = null;
    public boolean authInProgress = false;
    public Cipher currentCipher = null;
    public Signature currentSignature = null;

    public Gson gson = new Gson();
    FingerprintAuthenticator fingerprintAuth;
    BiometricAuthenticator biometricAuth;


    /**
     * Constructor to init ciphers
     *
     */
    private FingerprintHelper(Context context) {
        super(context);
        authInProgress = false;

        try {
            if (!hasKey("FINGER_AES_KEYID"))
                createAesKey("FINGER_AES_KEYID");
            aesEncryptCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Returns false when the key is missing or permanently invalidated. The key is then
            // rebuilt; other init failures throw and end the constructor.
            if (!initAesEncryptCipher(aesEncryptCipher, "FINGER_AES_KEYID")) {
                deleteKey("FINGER_AES_KEYID");
                createAesKey("FINGER_AES_KEYID");
            }

            if (!hasKey("FINGER_KEYID"))
                createRsaKeyPair("FINGER_KEYID");

            this.rsaEncryptCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            if (!initRsaEncryptCipher(rsaEncryptCipher, "FINGER_KEYID")) {
                // The delete must come first, because createRsaKeyPair returns without generating
                // when the entry still exists.
                deleteKeyEntry("FINGER_KEYID");
                createRsaKeyPair("FINGER_KEYID");
            }

            aesDecryptCipher = createAesCipher("FINGER_AES_KEYID", Cipher.DECRYPT_MODE);
            rsaDecryptCipher = createRsaCipher("FINGER_KEYID", Cipher.DECRYPT_MODE);

            signature = createRsaSignature("FINGER_KEYID");

        } catch (Exception e) {
            // failures leave the affected ciphers unset
        }
    }

    public static List getEnrolledFingerprintIds(Context context) {


        FingerprintManager manager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);

        List<Integer> ids = new ArrayList<>();

        try {
            // getEnrolledFingerprints and Fingerprint.mFingerId are hidden platform members, so
            // they are reached through reflection.
            Class<?> managerClass = Class.forName("android.hardware.fingerprint.FingerprintManager");
            Method getEnrolledFingerprints = managerClass.getDeclaredMethod("getEnrolledFingerprints", new Class[0]);
            getEnrolledFingerprints.setAccessible(true);
            Object result = getEnrolledFingerprints.invoke(manager, new Object[0]);
            if (result != null) {
                List fingerprints = (ArrayList)result;
                Class fingerprintClass = null;
                Iterator iterator = fingerprints.iterator();

                while(iterator.hasNext()) {
                    Object o = iterator.next();
                    if (o.getClass().getSimpleName().equals("Fingerprint")) {
                        if (fingerprintClass == null) {
                            fingerprintClass = Class.forName("android.hardware.fingerprint.Fingerprint");
                        }

                        Field mFingerId = null;

                        try {
                            mFingerId = fingerprintClass.getDeclaredField("mFingerId");
                            mFingerId.setAccessible(true);
                            // A missing field skips only that entry. Class or method lookup
                            // failures end the scan and return the ids collected so far, which may
                            // be none.
                            ids.add((Integer)mFingerId.get(o));
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Compared as ids.toString(), for example "[1, 5]", so the same ids in a different order
        // count as a change.
        return ids;
    }

    // check if biometric IDs has changed
    public static boolean hasChangedFingerprints (Context context) {

        List<Integer> ids = getEnrolledFingerprintIds(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the default preferences, not the file returned by getPreferences.
        String savedIds = prefs.getString("ALL_FINGER", "");

        if ("".equals(savedIds) || savedIds == null) {
            // nothing saved to compare with
            return false;
        }
        else
        if (!savedIds.equals(ids.toString())) return  true;

        return  false;
    }

    /**
     * Returns a helper instance
     *
     * @return FingerprintHelper
     */
    public static FingerprintHelper getInstance(Context context) {
        // Creates a new helper whenever instance is null. Construction runs the keystore setup and
        // may generate keys.
        return (instance == null) ? (instance = new FingerprintHelper(context)) : instance;
    }

    private boolean initAesEncryptCipher (Cipher c, String keyName) {

        try {

            if (keyStore == null)
                initKeyStore(keyName);

            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);

            if (key != null) {

                // No IV is passed, so the provider picks a random one. AndroidKeyStore keys
                // require randomized encryption by default.
                c.init(Cipher.ENCRYPT_MODE, key);
                log.append("initAesEncryptCipher success!\n");
                return true;
            }

        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (Exception e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
        return false;
    }

    /**
     * Returns an AES cipher for the named key. In encrypt mode the new IV is saved
     * in the prefs, in decrypt mode the saved IV is read back from the prefs.
     *
     * @return javax.crypto.Cipher, or null if the key is missing or invalidated
     */

    private Cipher createAesCipher(String keyName, int mode) {

        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");

            if (keyStore == null)
                initKeyStore(keyName);

            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);

            if (key != null) {

                if (Cipher.ENCRYPT_MODE == mode) {
                    c.init(Cipher.ENCRYPT_MODE, key);
                    // Each encrypt stores a new base64 IV under FINGER_IV and overwrites the
                    // previous one, so only the latest AES ciphertext can be decrypted.
                    byte[] IV = c.getIV();
                    String sIV = new String(Base642.encode(IV), "UTF-8");
                    saveValue("FINGER_IV", sIV);
                }
                else {
                    String sIV = readValue("FINGER_IV");
                    byte[] IV = Base642.decodeString(sIV);
                    c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV));
                }

                log.append("initAesEncryptCipher success!\n");
                return c;
            }

        } catch (KeyPermanentlyInvalidatedException e) {
            return null;
        } catch (Exception e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
        return null;
    }

    /**
     * Return a rsa encrypt/decrypt mode cipher for the specified key
     * @param keyName Name of the existing key entry in the keystore
     * @param mode Cipher.DECRYPT_MODE To decrypt // Cipher.ENCRYPT_MODE To encrypt
     * @return javax.crypto.Cipher
     */
    private Cipher createRsaCipher (String keyName, int mode) {

        try {

            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");

            if (keyStore == null)
                initKeyStore(keyName);

            // A secret-key entry under this name fails the cast, and the failure is rethrown as a
            // RuntimeException.
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyName, null);

            if (privateKeyEntry == null)
                return null;

            if (mode == Cipher.ENCRYPT_MODE) {

                 // Only the certificate's public key is used here, and public-key operations do
                 // not need user authentication.
                 cipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
                 log.append("initRsa ENCRYPT_MODE  success!\n");
            }
            else {
                 // The private key is bound to user authentication, so this cipher only works
                 // after a successful authentication with its CryptoObject.
                 cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
                 log.append("initRsa DECRYPT_MODE  success!\n");
            }

            return cipher;

        } catch (KeyPermanentlyInvalidatedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
        return null;
    }

    private boolean initRsaEncryptCipher (Cipher c, String keyName) {
        try {

            if (keyStore == null)
                initKeyStore(keyName);

            KeyStore.PrivateKeyEntry privateKeyEntry =

            (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyName, null);

            if (privateKeyEntry == null)
                return false;

            rsaEncryptCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
            // Public-key init does not report invalidation, so the private key is checked as well.
            Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding").init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            log.append("initRsaEncryptCipher success!");
            return true;

        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (Exception e) {
            throw new RuntimeException("Failed to init Cipher", e);

        }
    }

    private Signature createRsaSignature (String keyName) {

        try {

            Cipher cipher = Cipher.getInstance("RSA");

            if (keyStore == null)
                initKeyStore(keyName);

            KeyStore.PrivateKeyEntry privateKeyEntry =
                    (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyName, null);

            if (privateKeyEntry == null)
                return null;

            // SHA-256 with PSS matches the digest and padding allowed in the key spec; any other
            // combination is rejected at initSign. A 2048-bit key gives 256-byte signatures.
            Signature cipherSignature = Signature.getInstance("SHA256withRSA/PSS");
            cipherSignature.initSign(privateKeyEntry.getPrivateKey());
            log.append("initRsaSign success!\n");

            return cipherSignature;

        } catch (KeyPermanentlyInvalidatedException e) {
            return null;
        } catch (Exception e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    @Override
    public SecretKey generateKey(String keyName) {
        return null;
    }

    public void cancelAuth () {
        if (fingerprintAuth != null)
            fingerprintAuth.stopListening();

        if (biometricAuth != null)
            biometricAuth.stopListening();
    }

    /**
     * Prepares the cipher or signature for the mode and starts the authentication
     * @param cancelous true to authenticate without the dialog
     * @param useBiometricPrompt use BiometricPrompt where available
     * @param activity host activity
     * @param mode 0 AES encrypt, 1 AES decrypt, 2 RSA encrypt, 3 RSA decrypt, 5 RSA sign
     * @param keyName name handed to the dialog
     * @param callback authentication callback
     */
    public void authenticate(boolean cancelous, boolean useBiometricPrompt, FragmentActivity activity, int mode, String keyName, AuthCallback callback) throws Exception {

        if (authInProgress) {
            return;
        }
        authInProgress = true;

        try {

            this.mode = mode;
            // Mode 0 always builds a new AES cipher and saves a new IV; mode 1 builds a new one
            // with the saved IV. Modes 2, 3 and 5 reuse the objects built at construction. Mode 4
            // reuses currentCipher from the previous call, and any other value uses aesEncryptCipher.
            switch (mode){
                case 0: // AES encrypt
                    if (!hasKey("FINGER_AES_KEYID")) createAesKey("FINGER_AES_KEYID"); // gone after a disable; the kept instance's constructor does not run again
                    currentCipher = createAesCipher("FINGER_AES_KEYID", Cipher.ENCRYPT_MODE);
                    break;
                case 1: // AES decrypt
                    // A new decrypt cipher is built each time so it reads the latest saved FINGER_IV.
                    currentCipher = createAesCipher("FINGER_AES_KEYID", Cipher.DECRYPT_MODE);
                    break;
                case 2: // RSA encrypt
                    currentCipher = (rsaEncryptCipher != null) ? rsaEncryptCipher : createRsaCipher("FINGER_KEYID", Cipher.ENCRYPT_MODE);
                    break;
                case 3: // RSA decrypt
                    currentCipher = (rsaDecryptCipher != null) ? rsaDecryptCipher : createRsaCipher("FINGER_KEYID", Cipher.DECRYPT_MODE);
                    break;
                case 4: // keeps the current cipher
                    break;
                case 5: // RSA sign
                    currentSignature = (signature == null) ? createRsaSignature("FINGER_KEYID") : signature;
                    break;
                default:
                    currentCipher = aesEncryptCipher;
                    break;
            }

            // BiometricPrompt is used only on API 29 (Q) and above. Older devices fall back to
            // FingerprintManager even when it is requested.
            if (useBiometricPrompt && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                authWithBiometricPrompt(activity, cancelous, mode, keyName, callback);
            else
                authWithFingerprintManager(activity, cancelous, mode, keyName, callback);

        } catch (Exception e) {
            authInProgress = false;
            // Only the message is kept, so the original exception type and stack trace are lost.
            throw new Exception (e.getMessage());
        }
    }

    private void authWithBiometricPrompt (FragmentActivity activity,
                                          boolean cancelous,
                                          int mode,
                                          String keyName,
                                          AuthCallback callback) {

        // mode 5 signs, all other modes use the cipher
        BiometricPrompt.CryptoObject cryptoObject = (5 == mode) ? new
                BiometricPrompt.CryptoObject(currentSignature) :
                new BiometricPrompt.CryptoObject(currentCipher);


        // Kept in a field so that cancelAuth can stop it.
        biometricAuth = new BiometricAuthenticator(activity, cryptoObject);
        biometricAuth.authenticate(callback);
    }

    private void authWithFingerprintManager (FragmentActivity activity,
                                             boolean cancelous,
                                             int mode,
                                             String keyName,
                                             AuthCallback callback) {


        android.hardware.fingerprint.FingerprintManager.CryptoObject cryptoObject = null;

        if (5 == mode)
            cryptoObject = new android.hardware.fingerprint.FingerprintManager.CryptoObject(currentSignature);
        else
            cryptoObject = new android.hardware.fingerprint.FingerprintManager.CryptoObject(currentCipher);

        // With cancelous set, no dialog is shown and FingerprintAuthenticator listens directly
        // with the given callback.
        if (cancelous) {
            fingerprintAuth = new FingerprintAuthenticator(context.getSystemService(FingerprintManager.class), callback, cryptoObject);
        }
        else {
            authDialog = new FingerprintAuthDialog();
            authDialog.setCryptoObject(cryptoObject);
            // Without a callback, the activity is used if it implements AuthCallback; otherwise
            // the dialog has no callback.
            if (callback != null)
                authDialog.setCallback(callback);
            else
                if (activity instanceof AuthCallback)
                    authDialog.setCallback((AuthCallback)activity);

            // set the keyName that you want
            authDialog.keyName = keyName;
            // check if the user has set up to use Fingerprint as primary method
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // When nothing is saved, this defaults to true and the dialog opens at the fingerprint
            // stage.
            if (defaultSharedPreferences.getBoolean("use_fingerprint_to_authenticate_key", true))
                authDialog.setStage(FingerprintAuthDialog.Stage.FINGERPRINT);
            else
                authDialog.setStage(FingerprintAuthDialog.Stage.PASSWORD);

            authDialog.show(activity.getFragmentManager(), "CheckFinger");
        }
    }

    /**
     * Save a value in the shared preferences
     *
     * @param key preference key
     * @param value value to save
     */
    public void saveValue(String key, String value) {
         saveToPrefs(key, value);
    }

    /**
     * Save key data in shared preferences
     *
     * @param key preference key
     * @param value value to save
     */
    public void saveToPrefs(String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but readPref in the same process sees the new
        // value at once.
        editor.apply();
    }

    /**
     * Create a Symmetric AES key entry, replacing an existing one
     * @param keyName Name of the key
     * @return the generated key
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public SecretKey createAesKey(String keyName) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {

        // Deleting first makes sure a key with other parameters is replaced. A failed delete is
        // ignored.
        deleteKey(keyName);
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
        // The block mode and padding must match "AES/CBC/PKCS7Padding" used for the ciphers, or
        // cipher init is rejected.
        builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
        builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
        builder.setKeySize(256);
        // There is no validity duration, so every use of the key needs authentication through the
        // CryptoObject. By default the key is also invalidated when new biometrics are enrolled,
        // which surfaces as KeyPermanentlyInvalidatedException.
        builder.setUserAuthenticationRequired(true);

        keyGenerator.init(builder.build());

        return keyGenerator.generateKey();
    }

    /**
     * Create a RSA pair KeyPair
     * @param keyName Name of the key
     * @return the generated key pair, or null if the entry already exists
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public KeyPair createRsaKeyPair(String keyName) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {


        // Does not check whether the existing pair is still usable; callers delete the entry first
        // when they need a new pair.
        if (hasKey(keyName)) {
            // Entry exists
            return null;
        }

        Calendar start =
        new GregorianCalendar();
        Calendar end =
        new GregorianCalendar();
        // The certificate is valid from now until three years after creation.
        end.add(Calendar.YEAR, 3);
        KeyGenParameterSpec kpspec;

        kpspec =
        new KeyGenParameterSpec.Builder(keyName,
        KeyProperties.PURPOSE_SIGN |
        KeyProperties.PURPOSE_ENCRYPT |
        KeyProperties.PURPOSE_DECRYPT)
        .setKeySize(2048)
        .setCertificateSubject(new X500Principal("CN=" + keyName))
        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
        .setCertificateNotBefore(start.getTime())
        .setCertificateNotAfter(end.getTime())
        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
        .setUserAuthenticationRequired(true).build();
        KeyPairGenerator kpg;
        kpg =
        KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        kpg.initialize(kpspec);
        KeyPair keyPair = kpg.generateKeyPair();

        return keyPair;
    }

    /**
     * Retrieve a value from the shared preferences
     *
     * @param key preference key
     * @return String of saved value
     */
    public String readValue(String key) {
        return readPref(key);
    }

    public String readPref(String key) {
        // Returns "" when the key is unset, so an unset key and a saved empty string look the
        // same.
        return getPreferences(context).getString(key, "");
    }

    private class CipherHolder {
        Cipher cipher = null;

        public CipherHolder() {}
    }

}
