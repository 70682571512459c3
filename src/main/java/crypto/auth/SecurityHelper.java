/*
 * Static helpers for a token SDK: password-based AES encryption and decryption of seeds, a hybrid
 * AES-then-RSA-OAEP seed decryption, AES keys held in the Android Keystore, RSA signature checks
 * against JWK public keys, HMAC, and probes for fingerprint, biometric, emulator and
 * hardware-backed key support. The static logger and appContext are shared state filled by
 * initialize. Some methods call initialize themselves, but decryptSeed, extractKeyId and
 * isFaceBiometricsAvailable use the logger directly, so initialize must run before them. Failures
 * take two forms: some methods throw an Exception whose message is a Gson JSON ErrorInfo with a
 * code from YESTokenAPIConstant, and others print the trace and return false, null or an empty
 * string. A key and IV made by encryptAndStoreIv are what decryptWithKeystore needs later.
 */
package crypto.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import com.google.gson.Gson;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.RSAKey;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

import app.crypto4.Base642;
import app.crypto4.CryptoHelper;
import com.galtenex.library.YESTokenAPIConstant;

/**
 * Abstract with only static members, so it cannot be instantiated directly and is used through its
 * static methods.
 */
public abstract class SecurityHelper {
    /**
     * Holds the last non-null context passed to initialize; it stays null until then.
     */
    public static Context appContext;
    /**
     * Built on the first initialize call and reused after that; it is null before that call.
     */
    static LogFactory logger;
    private static String[] classFilePatterns = {"*.class"};


    /**
     * Derives a key from keyAuth and saltAuth with PBKDF2 over iter rounds through deriveKey,
     * encrypts the seed's default-charset bytes with CryptoHelper, and returns the result as
     * Base64 text. Any failure is wrapped again, so the message is a JSON ErrorInfo with the
     * encrypt-failed code; a deriveKey failure ends up with its own JSON nested as the inner
     * message.
     */
    public static String encryptSeed(String seedAuth, String keyAuth, String saltAuth, int iter) throws Exception {
        final int mIterations = iter;
        Gson gson = new Gson();
        try {
            {
                CryptoHelper helper = new CryptoHelper(256);
                // The array named salt holds the derived key, and encrypt uses it as the key.
                byte[] salt = deriveKey(helper, keyAuth, saltAuth, mIterations);
                byte[] seeds = seedAuth.toString().getBytes();
                return new String(Base642.encode(helper.encrypt((seeds), salt)));
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            ErrorInfo errorInfo = new ErrorInfo("" + exc.getMessage(), YESTokenAPIConstant.YESSAFE_ENCRYPT_FAILED);
            String errorCode = gson.toJson(errorInfo);
            throw new Exception(errorCode);
        }
    }

    /**
     * Decrypts a Base64 AES-CBC ciphertext with a key derived by PBKDF2WithHmacSHA1 from keyAuth
     * and the default-charset bytes of saltAuth. The iteration count is fixed at 10000 here, while
     * encryptSeed takes its count from the caller. Failures are logged and rethrown as they are,
     * without the JSON wrapping used elsewhere.
     */
    public static String decryptSeed(String seedAuth, String keyAuth, String saltAuth, String ivKeyStore, Context context) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Gson gson = new Gson();
        String seedDeCode;
        try {
            String cipherType = "PBKDF2WithHmacSHA1";
            SecretKeyFactory factory = SecretKeyFactory.getInstance(cipherType);
            // 256 is the key length in bits, which gives a 32-byte AES key.
            PBEKeySpec keySpec = new PBEKeySpec(keyAuth.toCharArray(), saltAuth.getBytes(), 10000, 256);
            Key key = factory.generateSecret(keySpec);
            SecretKeySpec newKey = new SecretKeySpec(key.getEncoded(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/Pkcs5Padding");
            // Only the first block-size bytes of the decoded ivKeyStore form the IV, which is 16
            // for AES; a shorter array makes the constructor throw.
            IvParameterSpec ivParameterSpec = new IvParameterSpec((Base642.decodeString(ivKeyStore)), 0, cipher.getBlockSize());
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivParameterSpec);
            // seedAuth must be Base64. The plaintext bytes become a String in the platform default
            // charset.
            seedDeCode = new String(cipher.doFinal(Base642.decodeString(seedAuth)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.d("YESsafe", "Decrypt failed: error code is -10402");
            throw e;
        }
        logger.d("YESsafe", "decrypt_seed=***");
        return seedDeCode;
    }

    /**
     * Decrypts a seed shaped as keyId:ivHex:cipherHex in two layers. First a PBKDF2 key, built as
     * in decryptSeed, opens the AES-CBC part, which must yield "labelHex:rsaHex". Then the RSA
     * private key opens rsaHex with OAEP, using that label. Errors become a JSON ErrorInfo with
     * the decrypt-failed code, and rethrow throws them without the method declaring any checked
     * exception.
     */
    public static String decryptHybridSeed(String seed, String keyAuth, String saltAuth, PrivateKey privateKey,Context context){
        try {
            Gson gson = new Gson();
            initialize(context);
            logger.d("YESsafe");
            String seedDeCode;
            try {
                String cipherType = "PBKDF2WithHmacSHA1";
                SecretKeyFactory factory = SecretKeyFactory.getInstance(cipherType);
                PBEKeySpec keySpec = new PBEKeySpec(keyAuth.toCharArray(), saltAuth.getBytes(), 10000, 256);
                Key key = factory.generateSecret(keySpec);
                SecretKeySpec newKey = new SecretKeySpec(key.getEncoded(), "AES");
                // This method skips index 0, the key id that extractKeyId reads. A seed with fewer
                // than three parts throws ArrayIndexOutOfBoundsException, and the catch below
                // wraps it. For example, "K1:00112233445566778899aabbccddeeff:..." gives a 16-byte
                // IV from its 32 hex digits.
                String[] seedSplit = String.valueOf(seed).split(":");
                Cipher cipher = Cipher.getInstance("AES/CBC/Pkcs5Padding");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(Hex.decodeHex(seedSplit[1].toCharArray()), 0, cipher.getBlockSize());
                cipher.init(Cipher.DECRYPT_MODE, newKey, ivParameterSpec);
                // The inner plaintext must itself hold two colon-separated hex fields: the OAEP
                // label, then the RSA ciphertext.
                String[] response = new String(cipher.doFinal(Hex.decodeHex(seedSplit[2].toCharArray()))).split(":");

                Cipher cipher1 = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
                PSource.PSpecified label = new PSource.PSpecified(Hex.decodeHex(response[0].toCharArray()));
                OAEPParameterSpec defaultSpec = OAEPParameterSpec.DEFAULT;
                // Keeps the default OAEP settings, SHA-1 with MGF1 over SHA-1, and changes only
                // the label, so the sender must have encrypted with the same label bytes.
                OAEPParameterSpec OAEP_PADDING = new OAEPParameterSpec(defaultSpec.getDigestAlgorithm(), defaultSpec.getMGFAlgorithm(), defaultSpec.getMGFParameters(), label);
                cipher1.init(Cipher.DECRYPT_MODE, privateKey, OAEP_PADDING);
                byte[] ciphertext = cipher1.doFinal(Hex.decodeHex(response[1].toCharArray()));
                seedDeCode = new String(ciphertext);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorInfo errorInfo = new ErrorInfo(e.getMessage(), YESTokenAPIConstant.YESSAFE_DECRYPT_FAILED);
                String errorCode = gson.toJson(errorInfo);
                throw new Exception(errorCode);
            }
            logger.d("YESsafe", "decrypt_seed=***");
            return seedDeCode;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    /**
     * Writes the full stack trace, causes included, into a String for the log calls.
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Walks the JSON values in the iterator's order and returns the text before the first colon of
     * the first value whose prefix is not empty. For {"a":":x","b":"K7:iv:ct"} the result is "K7".
     * If no value has such a prefix, or the object is empty, the result is "".
     */
    public static String extractKeyId(JSONObject seed) throws JSONException {
        Iterator<String> iterator = seed.keys();
        String keyId = "";
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = "" + seed.get(key);
            logger.d("YESsafe", "seed=***");
            String seedSFC = value.toString();
            String[] seedSplit = String.valueOf(seedSFC).split(":");
            keyId = seedSplit[0];
            // An empty prefix, as from a value starting with ':', moves the loop on to the next
            // value.
            if (keyId == null || "".equals(keyId)) {
                continue;
            }
            break;
        }
        logger.d("YESsafe", "keyID=" + keyId);
        return keyId;
    }

    /**
     * Generates a new Keystore AES key for the alias through createKeystoreKey rather than loading
     * an existing one. It encrypts the Base64 form of plainByte and returns the ciphertext as
     * Base64 text. The IV the cipher picks is saved, Base64-encoded, under "IV" in the private
     * YESSAFEDATA preferences and replaces any earlier value. On failure the trace is printed and
     * "" is returned.
     */
    public static String encryptAndStoreIv(byte[] plainByte, String keyStoreAlia, Context context) {
        String ivStr = "";
        String encodedString = "";
        byte[] ivData;
        try {
            SecretKey key = createKeystoreKey(keyStoreAlia);
            KeyStore.SecretKeyEntry skEntry = new KeyStore.SecretKeyEntry(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            ivData = cipher.getIV();
            // The Base64 text is what gets encrypted, not the raw bytes, so decrypting yields
            // Base64 that must be decoded once more.
            byte[] encryptedData = cipher.doFinal(Base642.encode(plainByte));
            String encryptedStr = new String(Base642.encode(encryptedData),"UTF-8");
            encodedString = encryptedStr;
            ivStr  = new String(Base642.encode(ivData),"UTF-8");
            SharedPreferences sharedPreferences = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("IV", ivStr);
            // commit writes synchronously, so the IV is stored before the ciphertext is returned.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedString;
    }

    /**
     * Creates a 256-bit AES key in the Android Keystore for the alias, limited to CBC with PKCS7
     * padding and usable without user authentication. Errors from building the spec or from init
     * reach the caller.
     */
    public static SecretKey generateKeystoreKey(String keyStoreAlia) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        final String PROVIDER = "AndroidKeyStore";
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(keyStoreAlia, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setKeySize(256)
                .setUserAuthenticationRequired(false)
                .build();
        keyGenerator.init(spec);
        return keyGenerator.generateKey();
    }


    /**
     * Always reports support, so isFaceBiometricsAvailable depends only on the class lookup.
     */
    static boolean isSupported() {
        return true;
    }

    public static boolean isFaceBiometricsAvailable(Context context) {
        try {
            if (!isSupported()) {
                return false;
            }

            // Looks the face-biometrics class up by reflection, so the result depends on whether
            // that class is on the classpath.
            Class.forName("com.galtenex.yessafe.sdk.biometrics.YESsafeFaceBiometrics");
            return true;
        } catch (ClassNotFoundException e) {
            logger.d("YESsafe", "ClassNotFoundException=" + e.getMessage());
            return false;
        } catch (Exception ex) {
            logger.d("YESsafe", "Exception:\n" + stackTraceToString(ex));
            return false;
        }
    }

    /**
     * @param useBiometricManager if false, checks for enrolled fingerprints through FingerprintManager.
     */
    public static boolean canUseBiometrics(Context context, boolean useBiometricManager) {
        // BiometricManager is used only from API 29, where the no-argument canAuthenticate exists.
        // An earlier level or a false flag falls back to hasEnrolledFingerprint.
        if (useBiometricManager && Build.VERSION.SDK_INT >= 29) {
            BiometricManager biometricManager = context.getSystemService(BiometricManager.class);
            return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
        return hasEnrolledFingerprint(context);
    }

    /**
     * Loads the key for the alias from the Keystore and sets up an AES-CBC encrypt cipher with it.
     * An InvalidKeyException from init, which includes a permanently invalidated key, returns
     * false.
     */
    public static boolean isKeyUsable(String keyStorealias, String uuid) {
        try {
            KeyStore keyStore;
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyStorealias, null);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e1) {
            e1.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Rejects a signature that is not well-formed padded Base64 before any crypto work, then hands
     * the data's default-charset bytes to verifyRsaSignature. Any failure yields false.
     */
    public static boolean verifySignature(String data, String signature, String publicKeyString, Context context){
        initialize(context);
        boolean flag = false;
        try {
            // The length must be a non-zero multiple of 4, with at most two trailing '='
            // characters. For example, "QUJD" passes, while "QUJ" and "" fail.
            String regex = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
            if (!Pattern.matches(regex, signature)) {
                logger.d("YESsafe", "Sign is not match");
                return flag;
            }
            flag = verifyRsaSignature(data.getBytes(), publicKeyString, signature, context);
        } catch (Exception e) {
            e.printStackTrace();
            logger.e("YESsafe", "Error:\n" + stackTraceToString(e));
        }
        return flag;
    }

    /**
     * Parses publicKeyStr as an RSA JWK through parsePublicKey, then checks a Base64 SHA256withRSA
     * signature over data. Any parse, decode or verify error is logged and gives false.
     */
    public static boolean verifyRsaSignature(byte[] data, String publicKeyStr, String signature, Context context){
        initialize(context);
        boolean flag = false;
        try {
            logger.d("YESsafe", publicKeyStr);
            PublicKey publicKey = parsePublicKey(publicKeyStr);
            Signature verifySign = Signature.getInstance("SHA256withRSA");
            verifySign.initVerify(publicKey);
            verifySign.update(data);
            byte[] encodedSign =  Base642.decodeString(signature);
            flag = verifySign.verify((encodedSign));
        } catch (Exception e) {
            e.printStackTrace();
            logger.e("YESsafe", "Error:\n" + stackTraceToString(e));
        }
        return flag;
    }

    // HMAC
    public static byte[] hmac(String algorithm, byte[] key, byte[] message) throws InvalidKeyException, NoSuchAlgorithmException {
        // The algorithm name serves as both the Mac algorithm and the key algorithm, as with
        // "HmacSHA256". An unknown name throws NoSuchAlgorithmException.
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(message);
    }

    // PBKDF2
    public static byte[] deriveKey(CryptoHelper helper, String password, String salt, int iterations) throws Exception {
        // Passes PBKDF2WithHmacSHA1 derivation to CryptoHelper, with the salt's default-charset
        // bytes. Any error is rethrown as an Exception whose message is a JSON ErrorInfo with the
        // parameter-error code.
        Gson gson = new Gson();
        try {
            return helper.deriveKey(password, salt.getBytes(), "PBKDF2WithHmacSHA1", iterations);
        } catch (Exception exc) {
            exc.printStackTrace();
            ErrorInfo errorInfo = new ErrorInfo("" + exc.getMessage(), YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
            String errorCode = gson.toJson(errorInfo);
            throw new Exception(errorCode);
        }
    }

    // AES decrypt.
    public static byte[] decryptWithKeystore(byte[] encryptedData, byte[] iv, String keyStoreAlia) {
        // Decrypts AES-CBC data with the Keystore key for the alias and the raw IV bytes, such as
        // the decoded "IV" preference that encryptAndStoreIv writes. Any failure, including an
        // alias with no entry, prints the trace and returns null, so callers must check for null.
        byte[] decryptedData = null;
        try {
            IvParameterSpec spec = new IvParameterSpec(iv);
            final String PROVIDER = "AndroidKeyStore";
            final KeyStore keyStore = KeyStore.getInstance(PROVIDER);
            keyStore.load(null);
            KeyStore.SecretKeyEntry secret = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyStoreAlia, null);
            SecretKey secretKey = secret.getSecretKey();
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

            decryptedData = cipher.doFinal(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorInfo errorInfo = new ErrorInfo("" + e.getMessage(), YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
        }
        return decryptedData;
    }

    // generateRandomHex
    public static String generateRandomHex() {
        // Turns 32 SecureRandom bytes into 64 hex characters; if anything fails it returns "".
        String salt = "";
        try {
            SecureRandom secureRandom = new SecureRandom();
            byte[] bytes = new byte[32];
            secureRandom.nextBytes(bytes);
            salt = StringUtils.bytesToHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return salt;
    }
    /**
     * Uses the same key parameters as generateKeystoreKey. The difference is that errors from
     * building or applying the spec are printed here rather than thrown, and generateKey runs
     * afterward.
     */
    public static SecretKey createKeystoreKey(String keyStoreAlia) throws NoSuchAlgorithmException, NoSuchProviderException {
        final String PROVIDER = "AndroidKeyStore";
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
        try {
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(keyStoreAlia, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .setKeySize(256)
                            .setUserAuthenticationRequired(false)
                            .build());
        }catch (Exception e){
            e.printStackTrace();
        }
        return keyGenerator.generateKey();
    }

   public static boolean hasFingerprintHardware(Context context) {
        // Class.forName and the catch-all turn a missing fingerprint API, a null service or any
        // other error into false instead of an exception.
        try {
            Class.forName("android.hardware.fingerprint.FingerprintManager");
            FingerprintManager m = (FingerprintManager) context.getSystemService(
                    Context.FINGERPRINT_SERVICE);
            if (m.isHardwareDetected()) {
                return true;
            }
        }  catch (Exception ex) {

        }

        return false;
    }

    public static int algorithmCode(String algorithm) {
        // Locale.ROOT keeps lower-casing the same whatever the device language. The order of
        // checks matters: "sm3" and "sm4" come before the broader "sm", and "sha256" comes before
        // "hmac". For example, "HmacSM3" gives 2, "SM4" gives 3, "SM2" gives 1, "HmacSHA256" gives
        // 4 and "HmacSHA1" gives 0; names that match nothing also give 0.
        String value = algorithm.toLowerCase(Locale.ROOT);
        if (value.contains("sm3")) {
            return 2;
        }
        if (value.contains("sm4")) {
            return 3;
        }
        if (value.contains("sm")) {
            return 1;
        }
        if (value.contains("sha256")) {
            return 4;
        }
        if (value.contains("hmac")) {
            return 0;
        }
        return 0;
    }

    public static boolean isEmulator() {
        // Returns true when any listed Build value matches an emulator marker; a build fingerprint
        // containing "test-keys" counts as well.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)) {
            return true;
        }
        return false;
    }

    public static boolean isKeyHardwareBacked(Context context) {
        // Checks whether the Keystore key under the fixed alias "alias" lives in secure hardware,
        // creating that key first if it is absent and keeping it afterward. Any exception is
        // logged and gives false.
        initialize(context);
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey secretKey = (SecretKey) keyStore.getKey("alias", null);
            if (secretKey == null) {
                secretKey = generateKeystoreKey("alias");
            }

            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    secretKey.getAlgorithm(), "AndroidKeyStore");
            // KeyInfo is read through a SecretKeyFactory from the AndroidKeyStore provider,
            // because the key material itself cannot be exported.
            KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(secretKey, KeyInfo.class);
            return keyInfo.isInsideSecureHardware();
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.e("YESsafe", "Exception:\n" + stackTraceToString(ex));
        }
        return false;
    }

    public static PublicKey parsePublicKey(String publicKey) throws JOSEException, ParseException, JSONException {
        // kty, n, e and kid are each read with getString, so a JWK missing any of them throws
        // JSONException before JWK.parse runs. A parsed key that is not RSA fails the cast with
        // ClassCastException.
        JSONObject jsonObject = new JSONObject(publicKey);
        String kty = jsonObject.getString("kty").toString();
        String n = jsonObject.getString("n").toString();
        String e = jsonObject.getString("e");
        String kid = jsonObject.getString("kid");
        RSAKey parse = (RSAKey) JWK.parse(publicKey);
        return parse.toPublicKey();
    }

    public static boolean hasEnrolledFingerprint(Context context) {
        // Requires both detected hardware and at least one enrolled fingerprint; any error,
        // including the class being absent, gives false.
        try {
            Class.forName("android.hardware.fingerprint.FingerprintManager");
            FingerprintManager m = (FingerprintManager) context.getSystemService(
                    Context.FINGERPRINT_SERVICE);
            if (m.isHardwareDetected() && m.hasEnrolledFingerprints()) {
                return true;
            }
        } catch (Exception ex) {

        }

        return false;
    }

    public static void initialize(Context context) {
        // A null context leaves appContext as it was. The logger is built once, from the context
        // of the first call, and later contexts do not replace it.
        if (context != null) {
            appContext = context;
        }
        if (logger == null) {
            logger = LogUtils.getInstall(context);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at the call site and the cast is erased, so the original throwable is
        // thrown unchanged without being declared. The RuntimeException return type only lets
        // callers write throw rethrow(e).
        throw (T) thrown;
    }
}
