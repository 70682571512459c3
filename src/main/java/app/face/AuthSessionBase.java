/*
 * Keeps one in-memory session key and per-user secret objects for the PIN, gesture, finger and
 * face login methods, with the secrets stored as JSON in one private SharedPreferences file. The
 * static callType picks, in every switch and MessageHandler dispatch, which preference key is read
 * or written and how the random key is encrypted, so it must be set before loadSecretJson,
 * saveSecretObject, encryptRandomKey or decryptRandomKey run. A session is built from a user id
 * and a random key and encoded into the static sessionKey string. Later calls decode that string
 * to check expiry, user or login method, or to extend it. Other helpers keep a JSON user list and
 * a comma-separated record of per-user file names, whose files live under hashed names in the
 * no-backup files directory. appContext and logger are static and set by initState, so the
 * constructor or a method that calls initState must run before the methods that use them.
 */
package app.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.galtenex.callback.CallType;
import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.vccard.bean.SecretObjectBean;
import com.galtenex.vccard.bean.SessionKeyBean;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;
import com.galtenex.yessafe.sdk.YESsafeSDK;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.FingerprintHelper;
import app.crypto2.HmacKeyManager;
import app.crypto2.KeyStoreManager;
import app.crypto4.CryptoHelper;
import app.util2.MessageHandler;
import crypto.auth.DeviceId;
import crypto.auth.SecurityHelper;

/**
 * Instance methods here still read and write the static sessionKey and appContext, so every
 * instance shares one session and one context.
 */
abstract class AuthSessionBase {



    /**
     * The authentication type currently in use.
     */
    public static CallType callType = CallType.FINGER;
    public static String TAG = "YESsafe";
    /**
     * Created lazily by initState; methods that log need the constructor, loadSecretJson or
     * saveSecretObject to have run first.
     */
    static LogFactory logger;
    /**
     * Encoded SessionKeyBean string, with the empty string meaning no session; within this class
     * only clearSessionKey resets it to empty.
     */
    protected static String sessionKey = "";
    /**
     * Replaced by each non-null context given to initState; most preference reads below go through
     * it rather than through their own context argument.
     */
    private static Context appContext;

    /**
     * Assigning through this still sets the static field, so the most recently constructed
     * instance decides appContext for all of them; initState then also creates the logger if
     * absent.
     */
    AuthSessionBase(Context context) {
        this.appContext = context;
        initState(appContext);
    }

    /**
     * Checks whether a session key exists and has not expired yet.
     */
    @SneakyThrows
    public static YESsafeResultBean verifySession(Context context) {
        YESsafeResultBean verifySessionResultBean = new YESsafeResultBean();
        // Having no session at all is reported with its own invalid code, kept apart from an
        // expired session.
        if (StringUtils.isEmpty(sessionKey)) {
            verifySessionResultBean.setCode(YESTokenAPIConstant.YESSAFE_SESSION_INVALID);
            return verifySessionResultBean;
        }
        // Decoding errors are rethrown unchecked through @SneakyThrows rather than turned into a
        // result code.
        SessionKeyBean sessionKeyBean = SessionKeyBean.decodeSessionKey(sessionKey);
        long expirtyTime = sessionKeyBean.getSessionExpirtyTime();
        // Expiry is an absolute epoch-millisecond time set by createSession, refreshSession or
        // setSessionLifeTime; for example, created at 1000 with a life time of 500, the session is
        // valid while the clock reads below 1500.
        if (System.currentTimeMillis() < expirtyTime) {
            SessionKeyBean.getSessionKey(sessionKeyBean);
            // Code 0 tells the caller that the session is still valid.
            verifySessionResultBean.setCode(0);
        } else {
            verifySessionResultBean.setCode(YESTokenAPIConstant.YESSAFE_EXPIRY);
        }

        return verifySessionResultBean;
    }


    /**
     * TO check that whether uses want to authenticate or do something
     * is the same person who created sessionKey
     *
     * @param userid  to be checked userid
     */
    @SneakyThrows
    public static YESsafeResultBean verifySessionUser(Context context, final String userid) {
        YESsafeResultBean verifySessionResultBean = new YESsafeResultBean();
        // Unlike verifySession, this neither checks for an empty sessionKey nor looks at expiry;
        // it only compares the user id stored in the session.
        SessionKeyBean sessionKeyBean = SessionKeyBean.decodeSessionKey(sessionKey);

        // Exact, case-sensitive comparison of the session's user id with the one given.
        if (sessionKeyBean.getUserid().equals(userid)) {
            SessionKeyBean.getSessionKey(sessionKeyBean);
            verifySessionResultBean.setCode(0);
        } else {
            verifySessionResultBean.setCode(YESTokenAPIConstant.YESSAFE_PIN_USER_NOT_MATCH);
            return verifySessionResultBean;
        }

        return verifySessionResultBean;
    }


    public static boolean hasGestureData(String userid, Context context) {
        boolean isGesture = false;
        try {
            // Gesture secrets are stored per user under the user id followed by GESTURE_SO; a
            // missing entry is read as an empty string.
            SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
            String gestureJson = sp.getString(userid + "GESTURE_SO", "");
            Gson gson = new Gson();
            // Gson returns null for empty input, so a missing entry makes getUserid throw and the
            // catch turns that into false.
            SecretObjectBean secretObjectBean = gson.fromJson(gestureJson, SecretObjectBean.class);

            // Any stored object with a non-empty user id counts; it is not compared with the
            // userid argument.
            if (StringUtils.isNotEmpty(secretObjectBean.getUserid())) {
                return true;
            }
        } catch (Exception e) {
            return isGesture;
        }
        return isGesture;
    }

    public static boolean hasPinData(String userid, Context context) {
        boolean isPin = false;
        try {
            // Reads through appContext, not through the context argument.
            SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
            // PIN secrets use the bare user id as their preference key, the same key
            // loadSecretJson and the PIN save handlers use.
            String gesturePin = sp.getString(userid + "", "");
            Gson gson = new Gson();
            SecretObjectBean secretObjectBean = gson.fromJson(gesturePin, SecretObjectBean.class);

            if (StringUtils.isNotEmpty(secretObjectBean.getUserid())) {
                return true;
            }
        } catch (Exception e) {
            return isPin;
        }
        return isPin;
    }

    /**
     * Returns the login method value for the current call type,
     * stored in the session key.
     */
    public static String handleLoginMethod() {
        String loginMethod = "";
        // The chosen value is what createSession, refreshSession and setSessionLifeTime store in
        // the session and what isLoginMethodMatch compares; PIN has no case and keeps the initial
        // value through the default branch.
        switch (callType) {
            case GESTURE:
                loginMethod = "";
                break;
            case FINGER:
                loginMethod = "";
                break;
            case FACE:
                loginMethod = "";
                break;
            case TEE:
                loginMethod = "";
                break;
            default:
                break;
        }

        return loginMethod;
    }

    /**
     * Stores the session life time and extends the current session with it.
     *
     * @param millionSecond life time in milliseconds
     * @return always null
     * @throws UnsupportedEncodingException
     */
    public static YESsafeResultBean setSessionLifeTime(Context context, int millionSecond) throws UnsupportedEncodingException {
        logger.d(TAG);
        logger.d(TAG);
        YESsafeResultBean updateSessionBean = new YESsafeResultBean();
        SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Persists the life time so that later createSession and refreshSession calls use it
        // instead of the SDK default.
        editor.putInt("SESSION_LIFE_TIME", millionSecond);
        editor.commit();

        // Rewrites the current session rather than replacing it: user id and random key stay, and
        // expiry becomes now plus the new life time, so 300000 ms gives five minutes from this
        // call.
        SessionKeyBean oldSessionBeam = SessionKeyBean.decodeSessionKey(sessionKey);
        String loginMethod = handleLoginMethod();
        oldSessionBeam.setSessionExpirtyTime(System.currentTimeMillis() + millionSecond);
        // The login method is also replaced by the one for the current callType, which changes
        // what isLoginMethodMatch will accept.
        oldSessionBeam.setLoginMethod(loginMethod);
        sessionKey = SessionKeyBean.encodeSessionKey(oldSessionBeam);

        logger.d(TAG, "updateSessionKey finished");
        return null;
    }

    /**
     * Reads the stored secret json for the user
     * according to the current login method.
     */
    public static String loadSecretJson(String userid, Context context) {
        // Refreshes appContext and the logger from the given context before reading.
        initState(context);
        logger.d(TAG, "loginMethod=" + callType);
        SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
        String key = "";
        // Finger and face secrets use fixed keys, so each holds one user at a time; PIN and
        // gesture keys include the user id.
        switch (callType) {
            case PIN:
                key = userid + "";
                break;
            case GESTURE:
                key = userid + "GESTURE_SO";
                break;
            case FINGER:
                key = "FINGER_SO";
                break;
            case FACE:
                key = "FACE_SO";
                break;
            // For a call type without a case, key stays empty and the lookup uses an empty
            // preference key.
            default:
                break;
        }
        return sp.getString(key, "");
    }

    /**
     * Initialize sdk state
     */
    private static void initState(Context context) {
        // A null context keeps the previous appContext instead of clearing it.
        if (null != context) {
            appContext = context;
        }
        // The logger is created only once; later contexts do not replace it.
        if (null == logger) {
            logger = LogUtils.getInstall(context);
        }
    }

    /**
     * Clears the HMAC data, AES key, etc
     * Clears shared preferences for userid
     */
    public static void clearUserData(Context context, String userid) {
        // This method uses the given context here, but hasGestureData, isFingerUser and the
        // fingerprint helper below use appContext.
        SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes the PIN secret without checking for it first; removing an absent key is allowed
        // by SharedPreferences.
        editor.remove(userid + "");
        // hasGestureData reads committed preferences, which the pending removals in this editor
        // have not changed yet.
        boolean hasGesture = hasGestureData(userid, context);
        if (hasGesture)
            editor.remove(userid + "GESTURE_SO");

        HmacKeyManager hmacKeyManager = new HmacKeyManager(context);
        // CallType is joined in through toString here while the encrypt and decrypt paths use
        // name(); the ids agree as long as the enum keeps its default toString. Both gesture and
        // PIN keys are removed whatever callType is.
        String gestureKeyId = userid + "PIN_HMAC_HASH_KEYID" + CallType.GESTURE;
        String pinKeyId = userid + "PIN_HMAC_HASH_KEYID" + CallType.PIN;
        hmacKeyManager.deleteHmacKey(gestureKeyId); // delete Gesture HMAC key
        hmacKeyManager.deleteHmacKey(pinKeyId); // delete PIN KEY HMAC

        // Finger data is removed only when the stored finger secret belongs to this user, because
        // the finger entries use shared keys.
        if (isFingerUser(userid, context)) {
            editor.remove("FINGER_SO");
            KeyStoreManager fm = FingerprintHelper.getInstance(appContext);
            fm.deleteKey("FINGER_AES_KEYID");
            fm.deleteKeyEntry("FINGER_KEYID");
            editor.remove("FINGER_IV");
        }
        // All removals queued on this editor are applied together in this single commit.
        editor.commit();
    }

    /**
     * Store a secret object
     */
    public static YESsafeResultBean saveSecretObject(SecretObjectBean secretObject, final Context context) {
        initState(context);
        // The anonymous handler supplies one writer per login method; dispatch picks one by
        // callType, and its result bean is returned to the caller.
        MessageHandler messageHandler = new MessageHandler(context) {
            @Override
            public YESsafeResultBean handleFaceSecret(Message msg) {
                YESsafeResultBean storeSecretObjectBean = new YESsafeResultBean();
                SecretObjectBean secretObjectBean = (SecretObjectBean) msg.obj;
                Gson gson = new Gson();
                String secretObjectJson = gson.toJson(secretObjectBean);
                SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Face secrets overwrite the single FACE_SO entry, whichever user they belong to.
                editor.putString("FACE_SO", secretObjectJson);
                editor.commit();
                storeSecretObjectBean.setCode(0);
                return storeSecretObjectBean;
            }

            @Override
            public YESsafeResultBean handleFingerSecret(Message msg) {
                YESsafeResultBean storeSecretObjectBean = new YESsafeResultBean();
                SecretObjectBean secretObjectBean = (SecretObjectBean) msg.obj;
                Gson gson = new Gson();
                String secretObjectJson = gson.toJson(secretObjectBean);
                SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("FINGER_SO", secretObjectJson);
                editor.commit();
                storeSecretObjectBean.setCode(0);
                return storeSecretObjectBean;
            }

            @Override
            public YESsafeResultBean handleGestureSecret(Message msg) {
                YESsafeResultBean storeSecretObjectBean = new YESsafeResultBean();
                SecretObjectBean secretObjectBean = (SecretObjectBean) msg.obj;
                Gson gson = new Gson();
                String secretObjectJson = gson.toJson(secretObjectBean);
                SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Gesture and PIN keys are built from the bean's own user id, since this method
                // takes no userid parameter.
                editor.putString(secretObjectBean.getUserid() + "GESTURE_SO", secretObjectJson);
                editor.commit();
                storeSecretObjectBean.setCode(0);
                return storeSecretObjectBean;
            }

            @Override
            public YESsafeResultBean handlePinSecret(Message msg) {
                YESsafeResultBean storeSecretObjectBean = new YESsafeResultBean();
                SecretObjectBean secretObjectBean = (SecretObjectBean) msg.obj;
                Gson gson = new Gson();
                String secretObjectJson = gson.toJson(secretObjectBean);

                SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(secretObjectBean.getUserid() + "", secretObjectJson);
                editor.commit();
                storeSecretObjectBean.setCode(0);
                return storeSecretObjectBean;
            }
        };
        // The secret travels in msg.obj, and each handler casts it back to a SecretObjectBean.
        Message msg = new Message();
        msg.obj = secretObject;
        return messageHandler.dispatch(callType, msg);
    }

    /**
     * ReSet sessionKey
     */
    public static void clearSessionKey() {
        // Afterwards verifySession reports an invalid session, and getSessionUserId and
        // getSessionRandomKey return null.
        sessionKey = "";
    }

    /**
     * extends sessionKey
     *
     * @throws UnsupportedEncodingException
     */
    public static void refreshSession(Context context) throws UnsupportedEncodingException {
        YESsafeResultBean updateSessionBean = new YESsafeResultBean();
        // Reads the persisted life time or falls back to the SDK default, then rewrites the
        // session the way setSessionLifeTime does, but without storing a new life time.
        SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
        int millionSecond = sp.getInt("SESSION_LIFE_TIME", YESTokenAPIConstant.SESSION_LIFE_TIME);

        // Only expiry and login method change; user id and random key are carried over from the
        // decoded session.
        SessionKeyBean oldSessionBeam = SessionKeyBean.decodeSessionKey(sessionKey);
        String loginMethod = handleLoginMethod();
        oldSessionBeam.setSessionExpirtyTime(System.currentTimeMillis() + millionSecond);
        oldSessionBeam.setLoginMethod(loginMethod);
        sessionKey = SessionKeyBean.encodeSessionKey(oldSessionBeam);

        logger.d(TAG, "finished");
    }

    /**
     * query whether the user is face user
     */
    public static boolean isFaceUser(String userid, Context context) {
        try {
            SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
            String faceJson = sp.getString("FACE_SO", "");

            Gson gson = new Gson();
            SecretObjectBean secretObjectBean = gson.fromJson(faceJson, SecretObjectBean.class);
            // Unlike hasGestureData, the stored user id must equal the given one; a null userid
            // throws inside the try and yields false.
            if (StringUtils.isNotEmpty(secretObjectBean.getUserid()) && userid.equals(secretObjectBean.getUserid())) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * To verify if login method is same as session's login method that saved in sessionbean
     */
    public static boolean isLoginMethodMatch(Context context) {
        boolean isMatch = false;
        try {
            logger.d(TAG);
            String loginMethdo = handleLoginMethod();


            // Any decoding failure, including one caused by having no session, is logged and
            // treated as no match.
            SessionKeyBean sessionKeyBean = SessionKeyBean.decodeSessionKey(sessionKey);
            String sessionLoginMethdo = sessionKeyBean.getLoginMethod();
            logger.d(TAG, "loginMethod=" + loginMethdo + "|sessionLoginMethod=" + sessionLoginMethdo);
            // The method chosen for the current callType must equal the one recorded when the
            // session was created or last refreshed.
            if (loginMethdo.equals(sessionLoginMethdo)) {
                isMatch = true;
            }
        } catch (Exception e) {
            logger.e(TAG, "Exception:\n" + SecurityHelper.stackTraceToString(e));
            return false;
        }
        return isMatch;
    }

    /**
     * query whether the user is finger user
     */
    public static boolean isFingerUser(String userid, Context context) {
        try {
            SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
            String fingerJson = sp.getString("FINGER_SO", "");
            Gson gson = new Gson();
            SecretObjectBean secretObjectBean = gson.fromJson(fingerJson, SecretObjectBean.class);
            // Same rule as isFaceUser: the single FINGER_SO entry must name exactly this user.
            if (StringUtils.isNotEmpty(secretObjectBean.getUserid()) && userid.equals(secretObjectBean.getUserid())) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @SneakyThrows
    String getStorageKey(String userId) {
        // Joins the Android id, package name and user id with no separator, so id abc, package p.q
        // and user u give abcp.qu.
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceId.getAndroidId(appContext));
        sb.append(appContext.getPackageName());
        sb.append(userId);
        return sb.toString();
    }

    SecretObjectBean readSecretObject(String userid) {
        // Follows callType through loadSecretJson and returns null when nothing is stored for that
        // method.
        String secretJson = loadSecretJson(userid, appContext);
        Gson gson = new Gson();
        return gson.fromJson(secretJson, SecretObjectBean.class);
    }

    String getSessionUserId() throws UnsupportedEncodingException {
        String useridString = null;
        // Returns null rather than decoding when there is no session.
        if (StringUtils.isNotEmpty(sessionKey)) {
            SessionKeyBean sessionKeyBean = SessionKeyBean.decodeSessionKey(sessionKey);
            useridString = sessionKeyBean.getUserid();
        }
        return useridString;
    }

    boolean isSessionEmpty() {
        boolean isEmpty = false;
        if (StringUtils.isEmpty(sessionKey)) {
            isEmpty = true;
        }
        return isEmpty;
    }

    boolean isOnlyUser(String userid) {
        boolean isLastUser = false;
        try {
            logger.d(TAG, "new userid=" + userid);
            SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String userlistJson = sp.getString("USERLIST_KEY", "");
            // The list is stored as {"userlist":[...]} in the form written by addUserToList; any
            // other content counts as no list.
            if (StringUtils.isNotEmpty(userlistJson) && userlistJson.contains("userlist")) {
                logger.d(TAG, "old userListJson=" + userlistJson);
                JSONObject userlistJSON = new JSONObject(userlistJson);
                // Checks the first entry and the array length together, so only a one-element list
                // holding this user gives true: [u1] with u1 is true, [u1,u2] is false.
                String oldUserid = userlistJSON.getJSONArray("userlist").get(0).toString();
                logger.d(TAG, "old user=" + oldUserid);
                if (oldUserid.equals(userid) && userlistJSON.getJSONArray("userlist").length() == 1) {
                    isLastUser = true;
                }
            }
        } catch (Exception e) {
            // Parse errors are logged and reported as not the only user, so clearSecretsForUser
            // then takes the per-method path.
            logger.e(TAG, "Exception:\n" + SecurityHelper.stackTraceToString(e));
            return false;
        }
        return isLastUser;
    }

    void deleteHashedFile(String filename) throws NoSuchAlgorithmException {
        // The file is found by the hex SHA-1 of its logical name, for example user id plus serial
        // number, inside the no-backup files directory.
        MessageDigest sha = MessageDigest.getInstance("SHA1");

        File dir = appContext.getNoBackupFilesDir();
        // getBytes uses the platform default charset, so names with non-ASCII characters hash
        // according to that charset.
        sha.update(filename.getBytes());
        byte[] b = sha.digest();
        if (b != null) {
            String hashName = StringUtils.bytesToHexString(b);
            File delFile = new File(dir.getAbsolutePath() + File.separator + hashName);
            if (delFile.exists()) {
                delFile.delete();
            } else {
                // A missing file is only logged and not treated as an error.
                logger.d(TAG, String.format("%s is not exists", filename));
            }
        }
    }

    boolean isUserIdMatch(String userid) {
        boolean isMatched = false;
        try {
            // A null bean or null stored user id throws and is caught, giving false.
            SecretObjectBean secretObjectBean = readSecretObject(userid);
            if (secretObjectBean.getUserid().equals(userid)) {
                isMatched = true;
            }
        } catch (Exception e) {
            return isMatched;
        }
        return isMatched;
    }

    /**
     * get "secretObjectBean" obtained from java bean and update it
     *
     * @param currPin current Pin
     * @param userid  current user
     */
    YESsafeResultBean saveEncryptedSecret(String currPin, String userid, String sn) throws Exception {
        // Re-encrypts the session's random key under the given PIN and serial number and stores it
        // in the secret for the current callType; the session must exist, because its random key
        // is the plaintext.
        String secretJson = loadSecretJson(userid, appContext);
        Gson gson = new Gson();
        SecretObjectBean secretObjectBean = gson.fromJson(secretJson, SecretObjectBean.class);
        // The cipher is passed as null, so with callType FINGER encryptRandomKey throws.
        String encyrptedKey = encryptRandomKey(getSessionRandomKey(), currPin, sn, userid, null);
        secretObjectBean.setEncrypted_key(encyrptedKey);
        return saveSecretObject(secretObjectBean, appContext);
    }

    String generateRandomKey() throws Exception {
        // When a white-box delegate is registered on the SDK, the random hex value passes through
        // its encrypt call; wbcDecrypt applies the same delegate's decrypt call.
        String randomData = SecurityHelper.generateRandomHex();
        YESsafeSDK.WBCAlgorithmDelegate mwbcDelegate = YESsafeSDK.mwbcDelegate;
        if (null != mwbcDelegate) {
            randomData = mwbcDelegate.WBCEncrypt(randomData);
            logger.d(TAG, "mwbcDelegate Encrypt");
        }
        return randomData;
    }

    /**
     * Decrypts the encrypted random key according to the current login method
     *
     * @throws Exception
     */
    String decryptRandomKey(String encryptedKey, String pinKey, String sn, String userid, Cipher cipher) throws Exception {
        String output = null;
        CryptoHelper cryptoHelper = new CryptoHelper(256);
        // Must run with the same callType, user id, serial number and PIN as the encryptRandomKey
        // call that produced encryptedKey, since each of them feeds into the key.
        switch (callType) {
            case PIN:
            case GESTURE:
                HmacKeyManager hmacKeyManager = new HmacKeyManager(appContext);
                String hmacHashkeyId = userid + "PIN_HMAC_HASH_KEYID" + callType.name();
                // If a keystore HMAC key exists for this user and method, the PIN is first
                // replaced by the URL-safe Base64 of its HMAC, which ties decryption to that key.
                boolean isHardwareKey = hmacKeyManager.hasKey(hmacHashkeyId);
                if (isHardwareKey) {
                    logger.d(TAG, "isHardwareKey true");
                    // Here computeHmac is called, while encryptRandomKey calls hmacWithNewKey for
                    // the same key id.
                    byte[] codeData = hmacKeyManager.computeHmac(hmacHashkeyId, pinKey);
                    pinKey = Base64.encodeToString(codeData, Base64.URL_SAFE | Base64.NO_WRAP);
                }
                // The salt is the SHA-256 of the serial number, as in encryptRandomKey.
                MessageDigest md = MessageDigest.getInstance("sha-256");
                md.update(sn.getBytes());
                byte[] pinhash = md.digest();
                logger.d(TAG, "pinhash=*** | salt=***");
                // The algorithm name and iteration count must equal those in encryptRandomKey, or
                // the derived key differs and decryption fails.
                byte[] key = cryptoHelper.deriveKey(pinKey, pinhash, "PBKDF2WithHmacSHA1", 27692);
                logger.d(TAG, "decryptedRandomKey=***");
                // The ciphertext is URL-safe Base64 without line wrapping, as produced by the PIN
                // and gesture branch of encryptRandomKey.
                byte[] decryptedRandomKey = cryptoHelper.decrypt(Base64.decode(encryptedKey.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP), key);
                output = new String(decryptedRandomKey, "UTF-8");
                break;
            case FINGER:
                // The finger path relies on a cipher that the caller has already set up for
                // decryption; without one it throws before touching the data.
                if (null == cipher) {
                    throw new Exception("FINGER cipher == null");
                }
                // Decoded with URL_SAFE only, matching the finger branch of encryptRandomKey,
                // which does not set NO_WRAP.
                byte[] decry = cipher.doFinal(Base64.decode(encryptedKey.getBytes("UTF-8"), Base64.URL_SAFE));
                output = new String(decry, "UTF-8");
                logger.d(TAG, "decryptedRandomKey=***");
                break;
            case FACE:
                HmacKeyManager hmacKeyManagerFaceStore = new HmacKeyManager(appContext);
                // Face uses its own HMAC key id prefix, so PIN and gesture keys never apply to it.
                String hmacHashkeyIdFaceStore = userid + "FACE_HMAC_HASH_KEYID" + callType.name();
                boolean isFaceStore = hmacKeyManagerFaceStore.hasKey(hmacHashkeyIdFaceStore);
                if (isFaceStore) {
                    logger.d(TAG, "isHardwareKey face_keystore_encrypt");
                    byte[] codeData = hmacKeyManagerFaceStore.computeHmac(hmacHashkeyIdFaceStore, pinKey);
                    pinKey = Base64.encodeToString(codeData, Base64.URL_SAFE | Base64.NO_WRAP);
                }
                MessageDigest facemd = MessageDigest.getInstance("sha-256");
                facemd.update(sn.getBytes());
                byte[] facehash = facemd.digest();
                logger.d(TAG, "pinhash=*** | salt=***");
                byte[] facekey = cryptoHelper.deriveKey(pinKey, facehash, "PBKDF2WithHmacSHA1", 27692);
                logger.d(TAG, "encryptedRandomKey=***");
                byte[] faceRandomKey = cryptoHelper.decrypt(Base64.decode(encryptedKey.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP), facekey);
                output = new String(faceRandomKey, "UTF-8");
                break;
            // Other call types leave output null, and that null is returned.
            default:
                break;
        }
        return output;
    }

    void addUserFileRecord(Context context, String userid, String filename) {
        SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
        // Each user's file names are kept as one comma-separated string under the user id followed
        // by SN.
        String key = userid + "SN";
        String value = sp.getString(key, "");
        // Skips the write when the stored string already contains the name.
        if (!value.contains(filename)) {
            // A comma is added only between entries: empty plus a gives a, then adding b gives
            // a,b.
            if (!TextUtils.isEmpty(value)) {
                value += ",";
            }
            value += filename;

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Store a secret object with its callType
     */
    public void saveSecret(SecretObjectBean secretObject, final Context context) throws JSONException {
        // Registers the user in the stored user list before the secret is written; a JSONException
        // there stops the save.
        addUserToList(secretObject.getUserid());
        // Same per-method writers as saveSecretObject, but their result beans get no code and the
        // dispatch result is dropped.
        MessageHandler messageHandler = new MessageHandler(context) {
            @Override
            public YESsafeResultBean handleFaceSecret(Message msg) {
                YESsafeResultBean storeSecretObjectBean = new YESsafeResultBean();
                SecretObjectBean secretObjectBean = (SecretObjectBean) msg.obj;
                Gson gson = new Gson();
                String secretObjectJson = gson.toJson(secretObjectBean);

                SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("FACE_SO", secretObjectJson);
                editor.commit();
                return storeSecretObjectBean;
            }

            @Override
            public YESsafeResultBean handleFingerSecret(Message msg) {
                YESsafeResultBean storeSecretObjectBean = new YESsafeResultBean();
                SecretObjectBean secretObjectBean = (SecretObjectBean) msg.obj;
                Gson gson = new Gson();
                String secretObjectJson = gson.toJson(secretObjectBean);

                SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("FINGER_SO", secretObjectJson);
                editor.commit();
                return storeSecretObjectBean;
            }

            @Override
            public YESsafeResultBean handleGestureSecret(Message msg) {
                YESsafeResultBean storeSecretObjectBean = new YESsafeResultBean();
                SecretObjectBean secretObjectBean = (SecretObjectBean) msg.obj;
                Gson gson = new Gson();
                String secretObjectJson = gson.toJson(secretObjectBean);
                SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(secretObjectBean.getUserid() + "GESTURE_SO", secretObjectJson);
                editor.commit();
                return storeSecretObjectBean;
            }

            @Override
            public YESsafeResultBean handlePinSecret(Message msg) {
                YESsafeResultBean storeSecretObjectBean = new YESsafeResultBean();
                SecretObjectBean secretObjectBean = (SecretObjectBean) msg.obj;
                Gson gson = new Gson();
                String secretObjectJson = gson.toJson(secretObjectBean);

                SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(secretObjectBean.getUserid() + "", secretObjectJson);
                editor.commit();
                return storeSecretObjectBean;
            }
        };
        Message msg = new Message();
        msg.obj = secretObject;
        messageHandler.dispatch(callType, msg);
    }

    void deleteUserFiles(String userid) throws NoSuchAlgorithmException {
        SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
        String key = userid + "SN";
        String value = sp.getString(key, "");
        // Splitting an empty record yields one empty name, so a file hashed from the bare user id
        // is also looked up.
        String[] filenames = value.split(",");
        for (String file : filenames) {
            // Names are recorded alone but hashed as user id plus name, the same form
            // removeUserFileRecord deletes.
            String filename = userid + file;
            deleteHashedFile(filename);
        }
        SharedPreferences.Editor editor = sp.edit();
        // The record itself is removed only after the loop, so a hashing exception thrown above
        // leaves it in place.
        editor.remove(key);
        editor.commit();
    }

    /**
     * Create new session to store sessionKey and it has newest login method
     *
     * @param randomKey
     */
    @SneakyThrows
    public void createSession(String userid, String randomKey, Context context) {
        SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
        // Expiry is now plus the persisted life time, or the SDK default if setSessionLifeTime was
        // never called; 600000 ms expires ten minutes after this call.
        int lifeTime = sp.getInt("SESSION_LIFE_TIME", YESTokenAPIConstant.SESSION_LIFE_TIME);
        long sessionExpiryTime = System.currentTimeMillis() + lifeTime;

        String loginMethodString = handleLoginMethod();
        SessionKeyBean sessionKeyBean = new SessionKeyBean();
        sessionKeyBean.setRandomKey(randomKey);
        sessionKeyBean.setSessionExpirtyTime(sessionExpiryTime);
        sessionKeyBean.setLoginMethod(loginMethodString);
        sessionKeyBean.setUserid(userid);
        // Replaces any existing session, whichever user it belonged to.
        sessionKey = SessionKeyBean.encodeSessionKey(sessionKeyBean);
    }

    /**
     * Scans a full preference map, such as the result of getAll, and treats each key ending in SN
     * as one user's file record.
     */
    void deleteStaleFiles(Map allSettings) {
        Set<String> allKeys = allSettings.keySet();
        for (String key : allKeys) {
            if (key.endsWith("SN")) {
                // Strips the two-letter SN suffix to get the user id back, so u1SN gives u1.
                String userid = key.substring(0, key.length() - 2);
                // The value under each such key is turned into text with toString before being
                // split on commas.
                String fileListString = allSettings.get(key).toString();
                String[] filenames = fileListString.split(",");
                for (String file : filenames) {
                    try {
                        String filename = userid + file;
                        deleteHashedFile(filename);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    String getStoredValue(Context context, String userid) {
        SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
        // Returns the raw comma-separated file record for the user, or an empty string if there is
        // none.
        return sp.getString(userid + "SN", "");
    }

    /**
     * Encrypts the random key according to the current login method
     *
     * @throws Exception
     */
    String encryptRandomKey(String randomKey, String pinKey, String sn, String userid, Cipher cipher) throws Exception {
        String output = null;
        CryptoHelper cryptoHelper = new CryptoHelper(256);
        switch (callType) {
            case PIN:
            case GESTURE:

                HmacKeyManager hmacKeyManager = new HmacKeyManager(appContext);
                // The key id format must match the one in decryptRandomKey and clearUserData, or
                // the HMAC key is not found there.
                String hmacHashkeyId = userid + "PIN_HMAC_HASH_KEYID" + callType.name();
                boolean isHardwareKey = hmacKeyManager.hasKey(hmacHashkeyId);
                if (isHardwareKey) {
                    logger.d(TAG, "isHardwareKey pin_keystore_encrypt");
                    // Here hmacWithNewKey is called, while decryptRandomKey calls computeHmac for
                    // the same key id.
                    byte[] codeData = hmacKeyManager.hmacWithNewKey(hmacHashkeyId, pinKey);
                    pinKey = Base64.encodeToString(codeData, Base64.URL_SAFE | Base64.NO_WRAP);
                }

                MessageDigest md = MessageDigest.getInstance("sha-256");
                md.update(sn.getBytes());
                byte[] pinhash = md.digest(); // hash of sn, used as salt

                logger.d(TAG, "pinhash=*** | salt=***");
                byte[] key = cryptoHelper.deriveKey(pinKey, pinhash, "PBKDF2WithHmacSHA1", 27692);

                byte[] encryptedRandomKey = cryptoHelper.encrypt(randomKey.getBytes(), key);
                output = new String(Base64.encode(encryptedRandomKey, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8"); // convert bytes to Base64

                break;
            case FINGER:
                if (null == cipher) {
                    throw new Exception("FINGER cipher == null");
                }
                // The finger cipher must already be set up for encryption; its output is Base64
                // with URL_SAFE only, which is what decryptRandomKey decodes.
                byte[] encryptedData = cipher.doFinal(randomKey.getBytes("UTF-8"));
                output = new String(Base64.encode(encryptedData, Base64.URL_SAFE), "UTF-8");
                logger.d(TAG, "finger encrypted RandomKey");
                break;
            case FACE:
                HmacKeyManager hmacKeyManagerFaceStore = new HmacKeyManager(appContext);
                // The face key id prefix differs from the PIN one, mirroring the face branch of
                // decryptRandomKey.
                String hmacHashkeyIdFaceStore = userid + "FACE_HMAC_HASH_KEYID" + callType.name();
                boolean isFaceStore = hmacKeyManagerFaceStore.hasKey(hmacHashkeyIdFaceStore);
                if (isFaceStore) {
                    logger.d(TAG, "isHardwareKey face_keystore_encrypt");
                    byte[] facecodeData = hmacKeyManagerFaceStore.hmacWithNewKey(hmacHashkeyIdFaceStore, pinKey);
                    pinKey = Base64.encodeToString(facecodeData, Base64.URL_SAFE | Base64.NO_WRAP);
                }

                MessageDigest facemd = MessageDigest.getInstance("sha-256");
                facemd.update(sn.getBytes());
                byte[] facepinhash = facemd.digest(); // hash of sn, used as salt

                logger.d(TAG, "facehash=*** | salt=***");
                byte[] facekey = cryptoHelper.deriveKey(pinKey, facepinhash, "PBKDF2WithHmacSHA1", 27692);

                byte[] faceencryptedRandomKey = cryptoHelper.encrypt(randomKey.getBytes(), facekey);
                output = new String(Base64.encode(faceencryptedRandomKey, Base64.URL_SAFE | Base64.NO_WRAP)); // convert bytes to Base64
                break;
            // Other call types leave output null, and that null is returned.
            default:
                break;
        }
        logger.d(TAG, "encryptedRandomKey=***");
        return output;
    }

    void removeUserFileRecord(Context context, String userid, String sn) throws NoSuchAlgorithmException {
        logger.d(TAG, "Remove sn");
        SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
        String key = userid + "SN";
        String value = sp.getString(key, "");
        String[] filenames = value.split(",");
        // Rebuilds the record without the given serial number, dropping every exact match: a,b,c
        // with b gives a,c.
        String newValue = "";
        for (String file : filenames) {
            if (!sn.equals(file)) {
                newValue += (file) + ",";
            }
        }
        // strip the trailing comma, if any entry is left
        if (newValue.length() > 0) {
            newValue = newValue.substring(0, newValue.length() - 1);
        }
        SharedPreferences.Editor editor = sp.edit();
        // A record emptied this way is stored as an empty string rather than removed.
        editor.putString(key, newValue);
        editor.commit();
        // The hashed file for user id plus serial number is deleted even if the serial number was
        // not in the record.
        deleteHashedFile(userid + sn);
    }

    void addUserToList(String userid) throws JSONException {
        logger.d(TAG, "new userid=" + userid);
        SharedPreferences sp = appContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String userlistJson = sp.getString("USERLIST_KEY", "");
        JSONObject userlistJSON = null;
        // An existing list is extended; otherwise a new object holding a one-element array is
        // created.
        if (StringUtils.isNotEmpty(userlistJson) && userlistJson.contains("userlist")) {
            logger.d(TAG, "old userListJson=" + userlistJson);
            userlistJSON = new JSONObject(userlistJson);
            for (int i = 0; i < userlistJSON.getJSONArray("userlist").length(); i++) {
                String oldUserid = userlistJSON.getJSONArray("userlist").get(i).toString();
                logger.d(TAG, "old user=" + oldUserid);
                // A user already listed causes an early return with no write, so this method never
                // adds a duplicate.
                if (oldUserid.equals(userid)) {
                    return;
                }
            }
            // put changes the array held inside userlistJSON, so the toString below already
            // includes the new id.
            userlistJSON.getJSONArray("userlist").put(userid);
        } else {
            userlistJSON = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(userid);
            userlistJSON.put("userlist", jsonArray);
        }
        logger.d(TAG, "new userlistJSON=" + userlistJSON.toString());
        editor.putString("USERLIST_KEY", userlistJSON.toString());
        editor.commit();
    }

    String getSessionRandomKey() throws UnsupportedEncodingException {
        String randomKey = null;
        // Null when there is no session, so callers such as saveEncryptedSecret need a session
        // first.
        if (StringUtils.isNotEmpty(sessionKey)) {
            SessionKeyBean sessionKeyBean = SessionKeyBean.decodeSessionKey(sessionKey);
            randomKey = sessionKeyBean.getRandomKey();
        }
        return randomKey;
    }

    String wbcDecrypt(String encryptedData) throws Exception {
        YESsafeSDK.WBCAlgorithmDelegate mwbcDelegate = YESsafeSDK.mwbcDelegate;
        // Without a delegate the input comes back unchanged, mirroring generateRandomKey.
        if (null != mwbcDelegate) {
            encryptedData = mwbcDelegate.WBCDecrypt(encryptedData);
            logger.d(TAG, "mwbcDelegate Decrypt");
        }
        return encryptedData;
    }

    /**
     * Clears the stored secrets for a user.
     * If the user is the only user in the stored user list,
     * all SDK data of the user is cleared instead.
     */
    @SneakyThrows
    public void clearSecretsForUser(Context context, String userid) {
        //If user who want to clear sdk is the last user, this method will clear session and other related sdk data
        boolean isLastUser = isOnlyUser(userid);
        // For the only remaining user, the SDK's full data clear runs instead of removing one
        // secret.
        if (true == isLastUser) {
            logger.d(TAG, "isLastUser=true");
            YESsafeSDK.getInstance(appContext).clearSDKData(userid);
        } else {
            // Removal handlers by method: face and finger remove their shared fixed keys, while
            // gesture and PIN build the key from the user id in msg.obj.
            MessageHandler messageHandler = new MessageHandler(context) {
                @Override
                public YESsafeResultBean handleFaceSecret(Message msg) {
                    YESsafeResultBean storeSecretObjectBean = new YESsafeResultBean();
                    SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.remove("FACE_SO");
                    editor.commit();
                    return storeSecretObjectBean;
                }

                @Override
                public YESsafeResultBean handleFingerSecret(Message msg) {
                    YESsafeResultBean storeSecretObjectBean = new YESsafeResultBean();
                    SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.remove("FINGER_SO");
                    editor.commit();
                    return storeSecretObjectBean;
                }

                @Override
                public YESsafeResultBean handleGestureSecret(Message msg) {
                    // msg.obj holds the user id string here, not a bean as in the save handlers.
                    String userid = msg.obj + "";
                    YESsafeResultBean storeSecretObjectBean = new YESsafeResultBean();
                    SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.remove(userid + "GESTURE_SO");
                    editor.commit();
                    return storeSecretObjectBean;
                }

                @Override
                public YESsafeResultBean handlePinSecret(Message msg) {
                    String userid = msg.obj + "";
                    YESsafeResultBean storeSecretObjectBean = new YESsafeResultBean();
                    SharedPreferences sp = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.remove(userid + "");
                    editor.commit();
                    return storeSecretObjectBean;
                }
            };
            Message msg = new Message();
            msg.obj = userid;
            // These handlers leave the stored user list and the session key as they are.
            messageHandler.dispatch(callType, msg);
        }
    }

    @SneakyThrows
    SessionKeyBean getSessionBean() {
        // Decodes the current session; @SneakyThrows rethrows decoding errors unchecked.
        return SessionKeyBean.decodeSessionKey(sessionKey);
    }

}
