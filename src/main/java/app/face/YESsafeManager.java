/*
 * Keeps a user's PIN or gesture secret as an encrypted record and runs the login session built on
 * it: creating, checking, changing and deleting that secret, with lock and wipe limits, and
 * opening, refreshing and closing sessions through inherited methods. Static helpers split
 * pipe-separated QR and push messages, fetch a signing public key from a key server and cache it
 * in the "YESSAFEDATA" shared preferences, and check a QR code's signature with that key. The
 * constructor fills the static context and logger fields, so an instance must exist before any
 * static method runs. Other methods report device security facts, list a user's enrolled login
 * methods, derive an HMAC from the session key and build a location-based contextual info JSON.
 */
package app.face;

import lombok.SneakyThrows;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.galtenex.callback.CallType;
import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.vccard.bean.SecretObjectBean;
import com.galtenex.vccard.bean.YESsafeDeviceSecInfo;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;
import com.galtenex.yessafe.sdk.YESsafeSDK;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.crypto2.FingerprintHelper;
import app.crypto2.HmacKeyManager;
import app.crypto2.KeyStoreManager;
import app.crypto4.CryptoHelper;
import crypto.auth.AesCrypto;
import crypto.auth.DeviceId;
import crypto.auth.KeyServerClient;
import crypto.auth.RootChecker;
import crypto.auth.SecurityHelper;

/**
 * PIN methods choose their credential type by setting callType, a field inherited rather than
 * declared here. Each one sets it from the loginType ordinal before it reads or writes any stored
 * data.
 */
public class YESsafeManager extends AuthSessionBase {
    /**
     * Static and overwritten by every constructor call, so all static methods use the context of
     * the most recently built instance.
     */
    public static Context appContext2;
    /**
     * logger
     */
    private static LogFactory logger2;
    /**
     * yessafe manager singleton
     */
    static YESsafeManager instance;
    /**
     * root status
     */
    private static int rootStatus = -1;
    /**
     * Log tag used for every log line in this class, including those written from the anonymous
     * listener and the worker thread.
     */
    public static String TAG2 = "YESsafe";
    /**
     * Created lazily by generateContextualInfo on its first call and then reused by later calls.
     */
    private LocationManager locationManager;
    /**
     * Holds only the listener from the latest generateContextualInfo call. An earlier listener
     * stays registered with the manager until its own first fix makes it remove itself.
     */
    private LocationListener locationListener;

    /**
     * constructor
     */
    public YESsafeManager(Context context) {
        // The superclass is built first; the static fields below are assigned only after super
        // returns.
        super(context);
        appContext2 = context;
        logger2 = LogUtils.getInstall(context);
    }

    /**
     * request from server
     */
    static String requestPublicKey(final String publicKeyServerURL, String keyID) throws InterruptedException {
        // The worker thread uses this call's own URL, query and response holder, so concurrent
        // calls do not see each other's results.
        final String query = "KEY_ID=" + keyID;
        // A one-element array lets the anonymous Runnable write its result back, since an inner
        // class can only capture effectively final locals.
        final String[] response = {""};
        // The worker counts the latch down on both the success and the failure path, so the caller
        // wakes as soon as either one finishes.
        final CountDownLatch latch = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    response[0] = KeyServerClient.fetchPublicKey(publicKeyServerURL, query);
                    logger2.d(TAG2, "to get publickey from server finished");
                    latch.countDown();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the exception message replaces the response, and
                    // retrievePublicKeyFromServer then handles that text as if it were the server
                    // body.
                    response[0] = e.getMessage();
                    logger2.e(TAG2, "Exception:\n" + SecurityHelper.stackTraceToString(e));
                    latch.countDown();
                }
            }
        }).start();
        // The wait is at most 5 seconds. On timeout the method still returns whatever this
        // call's worker has written at that moment, which may still be the empty initial value.
        if (!latch.await(5, TimeUnit.SECONDS)) {
            logger2.e(TAG2, "the waiting time elapsed ");
        }
        return response[0];
    }

    /**
     * Fetches the key over the network, accepts it only when the JSON reply carries errorCode
     * 10000 and a publicKey field, and caches it through savePublicKey. Every other outcome,
     * including any exception, ends with code -1.
     */
    static YESsafeResultBean retrievePublicKeyFromServer(String publicKeyServerURL, String keyID) {
        YESsafeResultBean result = new YESsafeResultBean();
        try {
            // An empty URL or key ID is refused with -1 before any request is made.
            if (StringUtils.isEmpty(publicKeyServerURL) || StringUtils.isEmpty(keyID)) {
                logger2.e(TAG2, "Error: PARAMETER_ERROR publicKeyServerURL.length=" + publicKeyServerURL.length() + "|keyID.length=" + keyID.length());
                result.setCode(-1);
                return result;
            }
            String response = requestPublicKey(publicKeyServerURL, keyID);
            // Parsing happens before the emptiness check below, so an empty or non-JSON response
            // throws here and the catch block returns -1 with the stack trace.
            JSONObject responseJson = new JSONObject(response);
            // For example {"errorCode":10000,"publicKey":{...}} passes, because toString gives
            // "10000" whether errorCode is the number 10000 or the string "10000". Any other code
            // sends the raw response back in the detail description.
            if (StringUtils.isNotEmpty(response) && response.contains("errorCode") && responseJson.get("errorCode").toString().equals("10000") && response.contains("publicKey")) {
                // The cache key is the Base64 of URL followed by key ID, encoded with flag 0
                // (Base64.DEFAULT). verifyQrCode builds the same key in the same way, so its
                // lookups find this entry.
                String key = savePublicKey(response, Base64.encodeToString((publicKeyServerURL + keyID).getBytes("UTF-8"), 0));
                result.setCode(0);
                result.setPublicKey(key);
                return result;
            } else {
                logger2.e(TAG2, "Error:(retrivePublicKeyFromServer failed)|result=" + response);
                result.setCode(-1);
                result.setDetailDescription(response);
                return result;
            }
        } catch (Exception e) {
            String stackTrace = SecurityHelper.stackTraceToString(e);
            result.setCode(-1);
            result.setDetailDescription(stackTrace);
            logger2.e(TAG2, "Exception:\n" + stackTrace);
            return result;
        }
    }

    private YESsafeResultBean createPinCredential(String strUserId, String strPin, int maxFailed, int maxLock, int lockTime, int loginType) {
        // Only GESTURE and PIN select a callType here. Any other value leaves callType at whatever
        // an earlier call set.
        if (loginType == CallType.GESTURE.ordinal()) {
            callType = CallType.GESTURE;
        } else if (loginType == CallType.PIN.ordinal()) {
            callType = CallType.PIN;
        }
        YESsafeResultBean createPinResult = new YESsafeResultBean();
        try {
            // An empty PIN is refused before any session or storage work.
            if (StringUtils.isEmpty(strPin)) {
                createPinResult.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger2.e(TAG2, "ErrorCode=" + createPinResult.getCode() + " (Pin is empty)");
                return createPinResult;
            }
            String randomKey = "";
            // With no session, a new random key is made and a session opened for this user. With a
            // session, that session must be valid, belong to the same user, and have no stored
            // secret yet, and its random key is reused.
            if (isSessionEmpty()) {
                try {
                    // An empty result and an exception from key generation both give
                    // YESSAFE_WBC_CRYPTION_FAILED.
                    randomKey = generateRandomKey();
                    if (StringUtils.isEmpty(randomKey)) {
                        createPinResult.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
                        logger2.e(TAG2, "ErrorCode=" + createPinResult.getCode());
                        return createPinResult;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    createPinResult.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
                    logger2.e(TAG2, "Exception:\n" + SecurityHelper.stackTraceToString(e));
                    return createPinResult;
                }
                // The session is opened here before the secret is saved, and opened again with the
                // same user and key once saving succeeds.
                createSession(strUserId, randomKey, appContext2);
            } else {
                createPinResult = verifySession(appContext2);
                if (createPinResult.getCode() != 0) {
                    logger2.e(TAG2, "ErrorCode=" + createPinResult.getCode() + "(verifySessionKey failed)");
                    return createPinResult;
                }
                createPinResult = verifySessionUser(appContext2, strUserId);
                if (createPinResult.getCode() != 0) {
                    logger2.e(TAG2, "ErrorCode=" + createPinResult.getCode() + "(verifySessionKeyWithSameUserid failed)");
                    return createPinResult;
                }
                // An existing record for this user gives YESSAFE_PIN_USER_EXISTS rather than
                // overwriting the current PIN.
                if (StringUtils.isNotEmpty(loadSecretJson(strUserId, appContext2))) {
                    createPinResult.setCode(YESTokenAPIConstant.YESSAFE_PIN_USER_EXISTS);
                    logger2.e(TAG2, "ErrorCode=" + createPinResult.getCode() + "(YESSAFE_PIN_USER_EXISTS)");
                    return createPinResult;
                }
                logger2.d(TAG2, "1.1 Get random key from SessionKey");
                randomKey = getSessionBean().getRandomKey();
            }
            logger2.d(TAG2, "2.getEncryptedRandomKey");
            // The random key is encrypted with the PIN and the per-user storage key. Only this
            // ciphertext is stored, and verifyPin recovers the key by decrypting it with the PIN.
            String yessafeEncryptData = encryptRandomKey(randomKey, strPin, getStorageKey(strUserId), strUserId, null);
            // The caller's limits are stored exactly as given. Zero values are not replaced by
            // defaults here, unlike in configureLockPolicy.
            SecretObjectBean secretObjectBean = new SecretObjectBean(yessafeEncryptData, maxFailed, maxLock, lockTime, 0, 0, strUserId);
            logger2.d(TAG2, "3.Create SO with EncryptedRandomKey");
            saveSecret(secretObjectBean, appContext2);
            logger2.d(TAG2, "4.Create Session Key");
            createSession(strUserId, randomKey, appContext2);
            createPinResult.setCode(0);
            logger2.d(TAG2, "ResultCode=YESSAFE_SUCCESS");
            return createPinResult;
        } catch (Exception e) {
            // Any exception after the callType choice ends with code -1 and the stack trace as
            // detail.
            String stackTrace = SecurityHelper.stackTraceToString(e);
            createPinResult.setCode(-1);
            createPinResult.setDetailDescription(stackTrace);
            logger2.e(TAG2, "Exception:\n" + stackTrace);
            return createPinResult;
        }
    }

    /**
     * verify pin
     */
    private YESsafeResultBean verifyPin(String strUserId, String strPin, int loginType) {
        String encryptData = "";
        YESsafeResultBean loginResult = new YESsafeResultBean();
        if (loginType == CallType.GESTURE.ordinal()) {
            callType = CallType.GESTURE;
        } else if (loginType == CallType.PIN.ordinal()) {
            callType = CallType.PIN;
        }
        new JSONObject();
        logger2.d(TAG2, "1.GetSO");
        // A user with no stored record gets YESSAFE_PIN_UNINITIALIZED, not a failed attempt.
        String sos = loadSecretJson(strUserId, appContext2);
        if (StringUtils.isEmpty(sos)) {
            loginResult.setCode(YESTokenAPIConstant.YESSAFE_PIN_UNINITIALIZED);
            logger2.e(TAG2, "ErrorCode=" + loginResult.getCode() + "( SO is empty)");
            return loginResult;
        }
        logger2.d(TAG2, "Load the secureObj:" + "***");
        // The record is parsed before the try block, so a parse exception reaches the caller and
        // is not counted as a failed attempt.
        SecretObjectBean soBean = new Gson().fromJson(sos, SecretObjectBean.class);
        try {
            if (StringUtils.isEmpty(strPin)) {
                loginResult.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger2.e(TAG2, "ErrorCode=" + loginResult.getCode() + " (Pin is empty)");
                return loginResult;
            }
            long currentTimeMillis = System.currentTimeMillis();
            long nextRetryTime = soBean.getNextRetryTime();
            int maxAttempts = soBean.getMaxAttempts();
            int failedAttempts = soBean.getFailedAttempts();
            logger2.d(TAG2, "2.Verify is locked or not");
            // While the current time is before nextRetryTime, the call returns YESSAFE_PIN_LOCKED
            // without trying to decrypt, so attempts during a lock do not raise the counter. For
            // example, nextRetryTime = now + 30000 keeps the user locked for 30 more seconds.
            if (currentTimeMillis < nextRetryTime) {
                loginResult.setCode(YESTokenAPIConstant.YESSAFE_PIN_LOCKED);
                loginResult.setFailedAttempts(failedAttempts);
                loginResult.setMaxFailed(maxAttempts);
                loginResult.setRemainderAttempts(maxAttempts - failedAttempts);
                loginResult.setNextRetryTime(soBean.getNextRetryTime());
                logger2.e(TAG2, "ErrorCode=" + loginResult.getCode() + "(YESSAFE_PIN_LOCKED)");
                return loginResult;
            }
            String yessafeDecryptData = soBean.getEncrypted_key();
            new CryptoHelper();
            logger2.d(TAG2, "3.Get encrypt data from secureObj");
            logger2.d(TAG2, "Decrypting the data with Pin");
            // Decryption is the PIN check. Any exception from here to the end of the try,
            // including from saving or opening the session, is counted by the catch block as a
            // failed attempt.
            encryptData = decryptRandomKey(yessafeDecryptData, strPin, getStorageKey(strUserId), strUserId, null);
            logger2.d(TAG2, "Decrypting the data successfully");
            soBean.setUserid(strUserId);
            // A successful check resets the counter and the lock time, so the limits count
            // consecutive failures only.
            soBean.setFailedAttempts(0);
            soBean.setNextRetryTime(0L);
            logger2.d(TAG2, "4.Update SO ");
            saveSecretObject(soBean, appContext2);
            logger2.d(TAG2, "5.Create Session Key ");
            // The decrypted random key becomes the session key that later session-based calls rely
            // on.
            createSession(strUserId, encryptData, appContext2);
            loginResult.setCode(0);
            logger2.d(TAG2, "ResultCode=YESSAFE_SUCCESS");
            return loginResult;
        } catch (Exception e) {
            // wrong PIN: count the failure, then lock or wipe the user once the limits are reached
            e.printStackTrace();
            logger2.e(TAG2, "Exception:\n" + SecurityHelper.stackTraceToString(e));
            long defaultLockTime = 0L;
            // The count includes this attempt. Example with maxAttempts 5 and lockAttempts 3:
            // failures 1 and 2 give PIN_FAILED, failures 3 and 4 give PIN_LOCKED, and failure 5
            // gives PIN_MAX and erases the user's secrets.
            int failedCount = soBean.getFailedAttempts() + 1;
            int maxFailed = soBean.getMaxAttempts();
            int maxLockCount = soBean.getLockAttempts();
            int remainsFailed = maxFailed - failedCount;
            int code = 0;
            if (failedCount >= maxFailed) {
                // Once the record is erased the user must create a PIN again. This result carries
                // no remaining count or retry time.
                clearSecretsForUser(appContext2, strUserId);
                loginResult.setFailedAttempts(failedCount);
                loginResult.setMaxFailed(maxFailed);
                code = YESTokenAPIConstant.YESSAFE_PIN_MAX;
                loginResult.setCode(code);
                logger2.e(TAG2, "ErrorCode=" + code + " (YESSAFE_PIN_MAX)");
            } else {
                if (failedCount >= maxLockCount) {
                    long now = System.currentTimeMillis();
                    // The lock duration is in milliseconds, since configureLockPolicy stores
                    // seconds × 1000, and is added to the current time.
                    defaultLockTime = soBean.getLockDuration() + now;
                    soBean.setNextRetryTime(defaultLockTime);
                    code = YESTokenAPIConstant.YESSAFE_PIN_LOCKED;
                    logger2.e(TAG2, "ErrorCode=" + code + " (YESSAFE_PIN_LOCKED)");
                } else {
                    code = YESTokenAPIConstant.YESSAFE_PIN_FAILED;
                    logger2.e(TAG2, "ErrorCode=" + code + " (YESSAFE_PIN_FAILED)");
                }
                soBean.setFailedAttempts(failedCount);
                // The updated count is stored so that it survives across calls and restarts.
                saveSecretObject(soBean, appContext2);
                loginResult.setCode(code);
                loginResult.setFailedAttempts(failedCount);
                loginResult.setMaxFailed(maxFailed);
                loginResult.setRemainderAttempts(remainsFailed);
                // Zero unless this attempt started a lock.
                loginResult.setNextRetryTime(defaultLockTime);
            }
            return loginResult;
        }
    }

    static String savePublicKey(String response, String preferenceSotreKey) throws Exception {
        JSONObject publicKeyJson = new JSONObject(response);
        // The publicKey field must be a JSON object; it is stored as that object's text.
        // getJSONObject throws if the field is missing or is not an object.
        String publicKey = publicKeyJson.getJSONObject("publicKey").toString();
        if (!StringUtils.isNotEmpty(publicKey)) {
            logger2.e(TAG2, "Error:to get publickey from server result=" + response);
            throw new Exception("Exception:result:" + response);
        }
        // Shares the "YESSAFEDATA" preferences file with session settings and user records, so
        // switchUser's full clear also removes cached keys.
        SharedPreferences sharedPref = appContext2.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(preferenceSotreKey, publicKey);
        // commit writes the change synchronously, so the key is on disk before this method
        // returns.
        editor.commit();
        logger2.d(TAG2, "finshed");
        return publicKey;
    }

    /**
     * Flow: check the inputs, split the QR code, find the public key (from cache, else from the
     * server), then verify the signature over the signed part of the QR text.
     */
    public static YESsafeResultBean verifyQrCode(String qrCode, String publicKeyServerURL) throws UnsupportedEncodingException {
        String tag = TAG2;
        int code = -1;
        YESsafeResultBean authResult = new YESsafeResultBean();
        logger2.d(tag, "qrCode=" + qrCode + "|keyRetrieveURL=" + publicKeyServerURL);
        if (StringUtils.isEmpty(qrCode)) {
            code = YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR;
            authResult.setCode(code);
            logger2.e(tag, "ErrorCode=" + authResult.getCode() + "(qrcode is empty)");
            return authResult;
        } else if (StringUtils.isEmpty(publicKeyServerURL)) {
            code = YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR;
            authResult.setCode(code);
            logger2.e(tag, "ErrorCode=" + authResult.getCode() + "(keyRetrieveURL is empty)");
            return authResult;
        } else {
            logger2.d(tag, "1.parseQRCode");
            // Parsing yields the fields, the signed data and the signature that the steps below
            // need.
            YESsafeResultBean authResult2 = parseQrCode(qrCode);
            if (authResult2.getCode() == 0) {
                logger2.d(tag, "2.getPublickey with KeyID from RQCode|KeyId=" + authResult2.getKeyID());
                SharedPreferences sharedPref = appContext2.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                // Built exactly as in retrievePublicKeyFromServer, so a key fetched once is found
                // here on later scans.
                String keyURLAndKeyID = Base64.encodeToString((publicKeyServerURL + authResult2.getKeyID()).getBytes("UTF-8"), 0);
                String publicKey = sharedPref.getString(keyURLAndKeyID, "");
                if (StringUtils.isEmpty(publicKey)) {
                    logger2.d(tag, "2.1.getPublicKey from server");
                    YESsafeResultBean response = retrievePublicKeyFromServer(publicKeyServerURL, authResult2.getKeyID());
                    if (response.getCode() == 0) {
                        publicKey = response.getPublicKey();
                    } else {
                        // The server step's error code (-1) is copied onto the parsed result,
                        // which is returned with its other fields filled.
                        code = response.getCode();
                        authResult2.setCode(code);
                        logger2.e(tag, "ErrorCode=" + authResult2.getCode() + "(getPublicKey from server failed)");
                        return authResult2;
                    }
                }
                // Even after a successful fetch the key is checked again, and an empty key gives
                // -1 with a description.
                if (StringUtils.isEmpty(publicKey)) {
                    authResult2.setDetailDescription("The public key is empty");
                    int code2 = -1;
                    authResult2.setCode(code2);
                    logger2.e(tag, "ErrorCode=" + code2 + " ( publickey is empty)");
                    return authResult2;
                }
                logger2.d(tag, "3.check sign");
                // The data checked is the QR text before the signature field, as cut out by
                // parseQrCode.
                if (SecurityHelper.verifySignature(authResult2.getData(), authResult2.getSignature(), publicKey, appContext2)) {
                    // On success the signature is blanked in the returned bean; the other parsed
                    // fields remain for the caller.
                    authResult2.setSignature("");
                    authResult2.setCode(0);
                    logger2.d(tag, "ResultCode= YESSAFE_SUCCESS");
                } else {
                    code = YESTokenAPIConstant.YESSAFE_SIGNATURE_ERROR;
                    authResult2.setCode(code);
                    logger2.e(tag, "ErrorCode=" + code + "(urlCheckSign failed)");
                }
                return authResult2;
            }
            logger2.e(tag, "ErrorCode=" + authResult2.getCode() + "(parseQRCode failed)");
            return authResult2;
        }
    }

    /**
     * singleton
     */
    public static synchronized YESsafeManager getInstance(Context context) {
        // Synchronized lazy creation. Later calls ignore their context argument and return the
        // first instance.
        if (instance == null) {
            instance = new YESsafeManager(context);
        }
        return instance;
    }

    /**
     * Parses postURL|txid|functionCode|tokenSN|appID|challenge|signature|keyID; the signature is not kept.
     */
    public static YESsafeResultBean parsePushMessage(String pushAuthMsg) {
        logger2.d(TAG2, "qrCode=" + pushAuthMsg);
        YESsafeResultBean pushResult = new YESsafeResultBean();
        // A message with no pipe is refused with YESSAFE_PARAMETER_ERROR.
        if (!pushAuthMsg.contains("|")) {
            logger2.e(TAG2, "Error=YESSAFE_PARAMETER_ERROR pushmsg without | ");
            pushResult.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
        } else {
            // Limit 8 yields at most eight parts, and the last one keeps any further pipes, so the
            // key ID may itself contain '|'.
            String[] pushmsgs = pushAuthMsg.split("\\|", 8);
            // Exactly eight fields are needed. For example "u|t|f|s|a|c|SIG|k" splits into eight,
            // while a seven-field message is refused.
            if (pushmsgs.length > 7) {
                logger2.d(TAG2, Thread.currentThread().getStackTrace()[2].getMethodName() + "()|line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " pushmsg.length=" + pushmsgs.length);
                String postURL = pushmsgs[0];
                String txID = pushmsgs[1];
                String functionCode = pushmsgs[2];
                String tokenSn = pushmsgs[3];
                String appID = pushmsgs[4];
                String challenge = pushmsgs[5];
                String signature = pushmsgs[6];
                String keyID = pushmsgs[7];
                if (StringUtils.isNotEmpty(signature)) {
                    logger2.d(TAG2, "Signature is not empty");
                    // The signed data is everything before the signature minus the pipe in front
                    // of it. For "u|t|f|s|a|c|SIG|k" that is "u|t|f|s|a|c".
                    pushResult.setData(pushAuthMsg.substring(0, pushAuthMsg.indexOf(signature) - 1));
                }
                // Code 0 is set even when the signature field is empty, in which case no data is
                // set.
                pushResult.setCode(0);
                pushResult.setPostURL(postURL);
                pushResult.setTxid(txID);
                pushResult.setFunctionCode(functionCode);
                pushResult.setTokenSN(tokenSn);
                pushResult.setAppID(appID);
                pushResult.setChallenge(challenge);
                pushResult.setKeyID(keyID);
                logger2.d(TAG2, Thread.currentThread().getStackTrace()[2].getMethodName() + "()|line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " ErrorCode=YESSAFE_SUCCESS");
                return pushResult;
            } else {
                logger2.e(TAG2, "Error=YESSAFE_PARAMETER_ERROR| qrCode length=" + pushmsgs.length);
                pushResult.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
            }
        }
        return pushResult;
    }

    /**
     * root check
     */
    public static synchronized boolean isDeviceRooted() {
        // rootStatus -1 means not yet checked, 1 rooted and 0 not rooted. The first RootChecker
        // result is kept for the life of the process, and synchronization makes only one caller
        // run the check.
        if (rootStatus == 1) {
            return true;
        }
        if (rootStatus == 0) {
            return false;
        }
        if (new RootChecker().isRooted(appContext2)) {
            rootStatus = 1;
            return true;
        }
        rootStatus = 0;
        return false;
    }

    /**
     * Always returns code 0. The list order is FACE, PIN, FINGER, GESTURE, each entry given as its
     * CallType ordinal.
     */
    public static YESsafeResultBean getLoginMethods(String userid) {
        YESsafeResultBean allowLoginResult = new YESsafeResultBean();
        logger2.i(TAG2, "List login method");
        logger2.d(TAG2, "LoginType.length=" + CallType.values().length);
        List<Integer> types = new ArrayList<>();
        if (isFaceUser(userid, appContext2)) {
            types.add(Integer.valueOf(CallType.FACE.ordinal()));
        }
        if (hasPinData(userid, appContext2)) {
            types.add(Integer.valueOf(CallType.PIN.ordinal()));
        }
        if (isFingerUser(userid, appContext2)) {
            types.add(Integer.valueOf(CallType.FINGER.ordinal()));
        }
        if (hasGestureData(userid, appContext2)) {
            types.add(Integer.valueOf(CallType.GESTURE.ordinal()));
        }
        // When no method is enrolled the login method array stays null rather than becoming empty.
        int[] typesIntArray = null;
        if (types.size() > 0) {
            typesIntArray = new int[types.size()];
            for (int index = 0; index < types.size(); index++) {
                typesIntArray[index] = ((Integer) types.get(index)).intValue();
            }
        }
        allowLoginResult.setCode(0);
        allowLoginResult.setLoginMethod(typesIntArray);
        if (typesIntArray != null) {
            logger2.dl(TAG2, "LoginType=" + Arrays.toString(typesIntArray));
        }
        return allowLoginResult;
    }

    /**
     * do close
     */
    public static void closeSession() {
        // Only the session key is cleared; stored credentials are kept.
        clearSessionKey();
        logger2.il(TAG2, "Close session");
    }

    /**
     * The support and root flags use 1 for yes and 2 for no.
     */
    public static YESsafeDeviceSecInfo getDeviceSecurityInfo() {
        logger2.i(TAG2, "Get device security info");
        YESsafeDeviceSecInfo deviceSecInfo = new YESsafeDeviceSecInfo();
        deviceSecInfo.setOSVersion(android.os.Build.VERSION.RELEASE);
        String android_id = "";
        try {
            // If the ID cannot be read, the error is logged and the device ID is left as an empty
            // string.
            android_id = DeviceId.getAndroidId(appContext2);
        } catch (Exception e) {
            logger2.e(TAG2, "Exception:\n" + SecurityHelper.stackTraceToString(e));
        }
        deviceSecInfo.setDeviceID(android_id);
        deviceSecInfo.setDeviceModel(android.os.Build.MODEL);
        deviceSecInfo.setSupportHardwareKeyStore(SecurityHelper.isKeyHardwareBacked(appContext2) ? 1 : 2);
        deviceSecInfo.setSupportFacial(SecurityHelper.isFaceBiometricsAvailable(appContext2) ? 1 : 2);
        deviceSecInfo.setSupportFingerprint(SecurityHelper.hasFingerprintHardware(appContext2) ? 1 : 2);
        // Uses the cached root result, so a check done earlier in the process is not repeated.
        deviceSecInfo.setRoot(isDeviceRooted() ? 1 : 2);
        logger2.dl(TAG2, "SecInfo=" + deviceSecInfo.toString());
        return deviceSecInfo;
    }

    /**
     * Parses postURL|txid|functionCode|tokenSN|appID|challenge|signature|keyID.
     */
    public static YESsafeResultBean parseQrCode(String qrCode) {
        // Same eight-field format and split rules as parsePushMessage, except the signature is
        // kept because verifyQrCode needs it.
        logger2.d(TAG2, "qrCode=" + qrCode);
        YESsafeResultBean qrCodeResult = new YESsafeResultBean();
        if (!qrCode.contains("|")) {
            logger2.e(TAG2, "Error=YESSAFE_PARAMETER_ERROR pushmsg without | ");
            qrCodeResult.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
        } else {
            // Limit 8, so the final key ID field keeps any further pipes.
            String[] pushmsgs = qrCode.split("\\|", 8);
            if (pushmsgs.length > 7) {
                logger2.d(TAG2, Thread.currentThread().getStackTrace()[2].getMethodName() + "()|line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " pushmsg.length=" + pushmsgs.length);
                String postURL = pushmsgs[0];
                String txID = pushmsgs[1];
                String functionCode = pushmsgs[2];
                String tokenSn = pushmsgs[3];
                String appID = pushmsgs[4];
                String challenge = pushmsgs[5];
                String signature = pushmsgs[6];
                String keyID = pushmsgs[7];
                if (StringUtils.isNotEmpty(signature)) {
                    logger2.d(TAG2, "Signature is not empty");
                    // Example: "u|t|f|s|a|c|SIG|k" gives data "u|t|f|s|a|c", the part the
                    // signature covers.
                    qrCodeResult.setData(qrCode.substring(0, qrCode.indexOf(signature) - 1));
                }
                qrCodeResult.setCode(0);
                qrCodeResult.setPostURL(postURL);
                qrCodeResult.setTxid(txID);
                qrCodeResult.setFunctionCode(functionCode);
                qrCodeResult.setTokenSN(tokenSn);
                qrCodeResult.setAppID(appID);
                qrCodeResult.setChallenge(challenge);
                // Kept here so verifyQrCode can check it, which it then clears on success.
                qrCodeResult.setSignature(signature);
                qrCodeResult.setKeyID(keyID);
                logger2.d(TAG2, Thread.currentThread().getStackTrace()[2].getMethodName() + "()|line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " ErrorCode=YESSAFE_SUCCESS");
            } else {
                logger2.e(TAG2, "Error=YESSAFE_PARAMETER_ERROR| qrCode length=" + pushmsgs.length);
                qrCodeResult.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
            }
        }
        return qrCodeResult;
    }

    @SneakyThrows
    public static String getDeviceId() {
        return DeviceId.getAndroidId(appContext2);
    }

    /**
     * An invalid session or any exception closes the session and returns YESSAFE_EXPIRY. Otherwise
     * the session is extended.
     */
    public static YESsafeResultBean refreshSession() {
        logger2.i(TAG2, "Refresh session");
        YESsafeResultBean refreshResult = new YESsafeResultBean();
        try {
            YESsafeResultBean verifyResult = verifySession(appContext2);
            if (verifyResult.getCode() != 0) {
                closeSession();
                refreshResult.setCode(YESTokenAPIConstant.YESSAFE_EXPIRY);
            } else {
                // Calls the inherited Context overload, not this no-argument method.
                refreshSession(appContext2);
                refreshResult.setCode(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger2.e(TAG2, "Exception:\n" + SecurityHelper.stackTraceToString(e));
            closeSession();
            refreshResult.setCode(YESTokenAPIConstant.YESSAFE_EXPIRY);
        }
        logger2.il(TAG2, "Refresh session end");
        return refreshResult;
    }

    /**
     * Returns a fixed string; nothing else here reads it.
     */
    public static String getSdkVersion() {
        return "5.0.1";
    }

    public YESsafeResultBean deletePin(int loginType) {
        YESsafeResultBean deletePinResult = new YESsafeResultBean();
        // Only GESTURE and PIN select a callType; the HMAC key alias below depends on that choice.
        if (loginType == CallType.GESTURE.ordinal()) {
            callType = CallType.GESTURE;
        } else if (loginType == CallType.PIN.ordinal()) {
            callType = CallType.PIN;
        }
        try {
            // A valid session is required, and the user comes from the session rather than from
            // the caller.
            deletePinResult = verifySession(appContext2);
            if (deletePinResult.getCode() != 0) {
                deletePinResult.setCode(deletePinResult.getCode());
                logger2.e(TAG2, "ErrorCode=" + deletePinResult.getCode());
                return deletePinResult;
            }
            String userId = getSessionBean().getUserid();
            if (StringUtils.isEmpty(userId)) {
                deletePinResult.setCode(-1);
                logger2.e(TAG2, "ErrorCode=" + deletePinResult.getCode() + "(YESSAFE_FAILED)");
                return deletePinResult;
            } else if (StringUtils.isEmpty(loadSecretJson(userId, appContext2))) {
                deletePinResult.setCode(YESTokenAPIConstant.YESSAFE_PIN_USER_NOT_MATCH);
                logger2.e(TAG2, "ErrorCode=" + deletePinResult.getCode() + "(YESSAFE_PIN_USER_NOT_MATCH)");
                return deletePinResult;
            } else {
                // When isLoginMethodMatch holds, deletion goes ahead only if the user also has a
                // finger or face credential, and the session is cleared first. Without one,
                // YESSAFE_ONLY_ONE_LOGIN_METHOD is returned and nothing is deleted.
                if (isLoginMethodMatch(appContext2)) {
                    if (isFingerUser(userId, appContext2) || isFaceUser(userId, appContext2)) {
                        clearSessionKey();
                    } else {
                        deletePinResult.setCode(YESTokenAPIConstant.YESSAFE_ONLY_ONE_LOGIN_METHOD);
                        logger2.e(TAG2, "ErrorCode=" + deletePinResult.getCode() + "(YESSAFE_FAILED)");
                        return deletePinResult;
                    }
                }
                // The alias joins the user ID, a fixed tag and callType's string form, so it names
                // the key of the type chosen above.
                new HmacKeyManager(appContext2).deleteHmacKey(userId + "PIN_HMAC_HASH_KEYID" + callType);
                // Removes the user's stored secrets after their HMAC key.
                clearSecretsForUser(appContext2, userId);
                deletePinResult.setCode(0);
                logger2.d(TAG2, "ResultCode=YESSAFE_SUCCESS");
                return deletePinResult;
            }
        } catch (Exception e) {
            String stackTrace = SecurityHelper.stackTraceToString(e);
            deletePinResult.setCode(-1);
            deletePinResult.setDetailDescription(stackTrace);
            logger2.e(TAG2, "Exception:\n" + stackTrace);
            return deletePinResult;
        }
    }

    /**
     * A valid session is required, and the policy is applied to the session user. Each limit may
     * be 0 to use the default, -1 to keep the stored value, or a new value.
     */
    public YESsafeResultBean configureLockPolicy(int loginType, int maxFailed, int maxLock, int lockTime, int sessionTime) {
        YESsafeResultBean allowLoginResult = new YESsafeResultBean();
        try {
            YESsafeResultBean verifySession = verifySession(appContext2);
            if (verifySession.getCode() != 0) {
                allowLoginResult.setCode(verifySession.getCode());
                logger2.e(TAG2, "ErrorCode=" + allowLoginResult.getCode() + "(verifySessionKey failed)");
                return allowLoginResult;
            }
            String userid = getSessionUserId();
            if (StringUtils.isEmpty(userid)) {
                allowLoginResult.setCode(YESTokenAPIConstant.YESSAFE_SESSION_INVALID);
                logger2.e(TAG2, "ErrorCode=" + allowLoginResult.getCode() + "(getUseridFromSessionKey userid is empty)");
                return allowLoginResult;
            }
            logger2.d(TAG2, "Check PARAMETER userid=" + userid + "|maxFailed" + maxFailed + "|maxLock=" + maxLock + "|lockSec=" + lockTime + "|sessionTime" + sessionTime + "|loginMethod" + loginType);
            // Unlike the PIN methods, all four types are accepted here, and any other ordinal is
            // refused.
            if (loginType == CallType.PIN.ordinal()) {
                callType = CallType.PIN;
            } else if (loginType == CallType.FACE.ordinal()) {
                callType = CallType.FACE;
            } else if (loginType == CallType.FINGER.ordinal()) {
                callType = CallType.FINGER;
            } else if (loginType == CallType.GESTURE.ordinal()) {
                callType = CallType.GESTURE;
            } else {
                allowLoginResult.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger2.e(TAG2, "ErrorCode=" + allowLoginResult.getCode() + "(YESSAFE_PARAMETER_ERROR)");
                return allowLoginResult;
            }
            // 0 means default and -1 means keep the stored value; other values are seconds
            if (!(lockTime == 0 || lockTime == -1)) {
                // Example: lockTime 30 becomes 30000 ms. Values up to 2,147,483 seconds fit in an
                // int after multiplying.
                lockTime *= 1000;
            }
            if (!(sessionTime == 0 || sessionTime == -1)) {
                sessionTime *= 1000;
            }
            boolean value = false;
            // Zeros are replaced by defaults. The lock default is given in seconds and multiplied,
            // while SESSION_LIFE_TIME is taken as already in milliseconds.
            if (maxFailed == 0) {
                maxFailed = YESTokenAPIConstant.maxFailed;
            }
            if (maxLock == 0) {
                maxLock = YESTokenAPIConstant.maxLock;
            }
            if (lockTime == 0) {
                lockTime = YESTokenAPIConstant.lockSec * 1000;
            }
            if (sessionTime == 0) {
                sessionTime = YESTokenAPIConstant.SESSION_LIFE_TIME;
            }
            // With no stored record, PIN gives PIN_USER_NOT_MATCH and FACE gives
            // BIOMETRIC_USER_NOT_MATCH. FINGER and GESTURE keep code -1.
            String sos = loadSecretJson(userid, appContext2);
            if (StringUtils.isEmpty(sos)) {
                int code = -1;
                if (loginType == CallType.PIN.ordinal()) {
                    code = YESTokenAPIConstant.YESSAFE_PIN_USER_NOT_MATCH;
                    logger2.e(TAG2, "ErrorCode=" + allowLoginResult.getCode() + "(YESSAFE_PIN_USER_NOT_MATCH)");
                } else if (loginType == CallType.FACE.ordinal()) {
                    code = YESTokenAPIConstant.YESSAFE_BIOMETRIC_USER_NOT_MATCH;
                    logger2.e(TAG2, "ErrorCode=" + allowLoginResult.getCode() + "(YESSAFE_BIOMETRIC_USER_NOT_MATCH)");
                }
                allowLoginResult.setCode(code);
                return allowLoginResult;
            }
            SecretObjectBean soBean = new Gson().fromJson(sos, SecretObjectBean.class);
            // A value of -1 reads the current setting from the stored record, and for the session
            // time from preferences.
            if (maxFailed == -1) {
                maxFailed = soBean.getMaxAttempts();
            }
            if (maxLock == -1) {
                maxLock = soBean.getLockAttempts();
            }
            if (lockTime == -1) {
                lockTime = soBean.getLockDuration();
            }
            if (sessionTime == -1) {
                sessionTime = appContext2.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE).getInt("SESSION_LIFE_TIME", YESTokenAPIConstant.SESSION_LIFE_TIME);
            }
            // Any value still negative, such as -2, is refused.
            if (maxFailed < 0 || maxLock < 0 || lockTime < 0 || sessionTime < 0) {
                value = true;
            }
            if (value) {
                allowLoginResult.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger2.e(TAG2, "ErrorCode=" + allowLoginResult.getCode() + "(YESSAFE_PARAMETER_ERROR)");
                return allowLoginResult;
            } else if (maxFailed < maxLock) {
                allowLoginResult.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger2.e(TAG2, "ErrorCode=" + allowLoginResult.getCode() + "(YESSAFE_PARAMETER_ERROR:maxFailed<maxLock)");
                return allowLoginResult;
            } else {
                soBean.setUserid(userid);
                soBean.setMaxAttempts(maxFailed);
                soBean.setLockAttempts(maxLock);
                soBean.setLockDuration(lockTime);
                // The attempt limits live on the user's record, while the session lifetime is
                // stored separately.
                saveSecretObject(soBean, appContext2);
                setSessionLifeTime(appContext2, sessionTime);
                // The result reports times in seconds; for example 30000 ms becomes 30.
                int newSessionTime = sessionTime / 1000;
                int lockSec = lockTime / 1000;
                allowLoginResult.setCode(0);
                allowLoginResult.setSessionTime(newSessionTime);
                allowLoginResult.setMaxFailed(maxFailed);
                allowLoginResult.setMaxLock(maxLock);
                allowLoginResult.setLockSec(lockSec);
                logger2.d(TAG2, "ResultCode=YESSAFE_SUCCESS |maxFailed" + maxFailed + "|maxLock=" + maxLock + "|lockSec=" + lockSec + "|sessionTime" + newSessionTime);
                return allowLoginResult;
            }
        } catch (Exception e) {
            String stackTrace = SecurityHelper.stackTraceToString(e);
            allowLoginResult.setCode(-1);
            allowLoginResult.setDetailDescription(stackTrace);
            logger2.e(TAG2, "Exception:\n" + stackTrace);
            return allowLoginResult;
        }
    }

    public YESsafeResultBean changePin(String strOldPIN, String strNewPIN, int loginType) {
        YESsafeResultBean logoutDevice = new YESsafeResultBean();
        // Only GESTURE and PIN select a callType here.
        if (loginType == CallType.GESTURE.ordinal()) {
            callType = CallType.GESTURE;
        } else if (loginType == CallType.PIN.ordinal()) {
            callType = CallType.PIN;
        }
        try {
            logger2.d(TAG2, "2.Verify Session Key");
            logoutDevice = verifySession(appContext2);
            // Any session failure is reported as YESSAFE_EXPIRY, whatever code verifySession gave.
            if (logoutDevice.getCode() != 0) {
                logoutDevice.setCode(YESTokenAPIConstant.YESSAFE_EXPIRY);
                logger2.e(TAG2, "ErrorCode=" + logoutDevice.getCode() + "(YESSAFE_EXPIRY)");
                return logoutDevice;
            }
            logger2.d(TAG2, "3.Get userid from session key");
            String strUserId = getSessionUserId();
            logger2.d(TAG2, "4.Verify PIN");
            // The old PIN goes through verifyPin, so a wrong one counts toward the lock and wipe
            // limits, and a right one opens a new session.
            logoutDevice = verifyPin(strUserId, strOldPIN, loginType);
            if (logoutDevice.getCode() != 0) {
                logger2.e(TAG2, "ErrorCode=" + logoutDevice.getCode());
                return logoutDevice;
            }
            logger2.d(TAG2, "5.Update SO with Modify");
            // The secret is stored again, encrypted with the new PIN and the same per-user storage
            // key.
            logoutDevice = saveEncryptedSecret(strNewPIN, strUserId, getStorageKey(strUserId));
            if (logoutDevice.getCode() != 0) {
                logger2.e(TAG2, "ErrorCode=" + logoutDevice.getCode());
                return logoutDevice;
            }
            logger2.d(TAG2, "6.Update Session Key");
            // The session that verifyPin opened is cleared once the new secret is saved.
            clearSessionKey();
            logger2.d(TAG2, "7.ResultCode=YESSAFE_SUCCESS");
            logoutDevice.setCode(0);
            return logoutDevice;
        } catch (Exception e) {
            String stackTrace = SecurityHelper.stackTraceToString(e);
            logoutDevice.setCode(-1);
            logoutDevice.setDetailDescription(stackTrace);
            logger2.e(TAG2, "Exception:\n" + stackTrace);
            return logoutDevice;
        }
    }

    /**
     * Public entry point that passes every argument unchanged to createPinCredential.
     */
    public YESsafeResultBean createPin(String strUserId, String strPIN, int maxFailed, int maxLock, int lockTime, int loginType) {
        return createPinCredential(strUserId, strPIN, maxFailed, maxLock, lockTime, loginType);
    }

    public void generateContextualInfo(final YESsafeSDK.GenerateContextualInfoCallback generateContextualInfoCallback) {
        logger2.i(TAG2, "Generate contextual info");
        // One result object is shared by the listener and the no-provider path.
        final YESsafeResultBean generateContextualInfoResult = new YESsafeResultBean();
        // A new listener is created for each call. It removes itself after the first fix, so each
        // call delivers at most one result.
        this.locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                JSONObject contextualInfo = new JSONObject();
                JSONObject deviceInfo = new JSONObject();
                JSONObject paramsInfo = new JSONObject();
                try {
                    String android_id = DeviceId.getAndroidId(YESsafeManager.appContext2);
                    deviceInfo.put("type", "Android");
                    deviceInfo.put("id", android_id);
                    // The tag is the hex SHA-256 of the Android ID's bytes in the platform default
                    // charset.
                    deviceInfo.put("tag", StringUtils.bytesToHexString(AesCrypto.sha256(android_id.getBytes())));
                    deviceInfo.put("desc", "");
                    deviceInfo.put("agent", "");
                    contextualInfo.put("device", deviceInfo);
                    paramsInfo.put("context.latitude", location.getLatitude());
                    paramsInfo.put("context.longitude", location.getLongitude());
                    paramsInfo.put("context.isRooted", YESsafeManager.isDeviceRooted());
                    contextualInfo.put("params", paramsInfo);
                    if (generateContextualInfoCallback != null) {
                        generateContextualInfoResult.setCode(0);
                        generateContextualInfoResult.setContextualInfo(contextualInfo);
                        generateContextualInfoCallback.onGenerated(generateContextualInfoResult);
                    } else {
                        YESsafeManager.logger2.i(YESsafeManager.TAG2, "GenerateContextualInfoCallback is null");
                    }
                } catch (Exception e2) {
                    String stackTrace = SecurityHelper.stackTraceToString(e2);
                    generateContextualInfoResult.setCode(-1);
                    generateContextualInfoResult.setDetailDescription(stackTrace);
                    YESsafeManager.logger2.e(YESsafeManager.TAG2, "Exception:\n" + stackTrace);
                }
                // The listener removes itself after the first fix, whether building the JSON
                // worked or not.
                YESsafeManager.this.locationManager.removeUpdates(this);
                YESsafeManager.logger2.il(YESsafeManager.TAG2, "Generate contextual info end");
            }
        };
        if (this.locationManager == null) {
            this.locationManager = (LocationManager) appContext2.getSystemService(Context.LOCATION_SERVICE);
        }
        // Network is preferred over GPS, with a 1000 ms minimum interval and 0 m minimum distance.
        // Android needs location permission here and a Looper on the calling thread; without them
        // this call throws, and nothing here catches it.
        if (this.locationManager.isProviderEnabled("network")) {
            this.locationManager.requestLocationUpdates("network", 1000, 0.0f, this.locationListener);
            logger2.i(TAG2, "Get the location from network provider");
        } else if (this.locationManager.isProviderEnabled("gps")) {
            this.locationManager.requestLocationUpdates("gps", 1000, 0.0f, this.locationListener);
            logger2.i(TAG2, "Get the location from gps provider");
        } else {
            // With neither provider enabled, the callback is called straight away with
            // YESSAFE_GPS_PROVIDER_DISABLED.
            generateContextualInfoResult.setCode(YESTokenAPIConstant.YESSAFE_GPS_PROVIDER_DISABLED);
            if (generateContextualInfoCallback != null) {
                generateContextualInfoCallback.onGenerated(generateContextualInfoResult);
            }
            logger2.i(TAG2, "There is no available location provider");
        }
    }

    public YESsafeResultBean deleteLoginMethod(int loginType) {
        // Alias that runs the same checks and deletion as deletePin.
        return deletePin(loginType);
    }

    public YESsafeResultBean modifyPin(String strOldPIN, String strNewPIN, int loginType) {
        // Alias for changePin, with the same session and old-PIN rules.
        return changePin(strOldPIN, strNewPIN, loginType);
    }

    public YESsafeResultBean checkPin(String strUserId, String strPIN, int loginType) {
        // Alias for verifyPin, so each failed call here counts toward the lock and wipe limits.
        return verifyPin(strUserId, strPIN, loginType);
    }

    /**
     * generate secure key: HMAC-SHA256 of the input keyed with the session random key
     */
    public YESsafeResultBean generateSecureKey(String strSign) {
        YESsafeResultBean secureKeyResult = new YESsafeResultBean();
        logger2.i(TAG2, "generate secure key");
        try {
            // Empty input is refused before the session is checked.
            if (StringUtils.isEmpty(strSign)) {
                secureKeyResult.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger2.el(TAG2, "YESSAFE_PARAMETER_ERROR");
                return secureKeyResult;
            }
            // A valid session is required; its random key is the HMAC key.
            secureKeyResult = verifySession(appContext2);
            if (secureKeyResult.getCode() != 0) {
                logger2.el(TAG2, "VerifySessionKey error code=" + secureKeyResult.getCode());
                return secureKeyResult;
            }
            String randomKey = getSessionBean().getRandomKey();
            try {
                // When a white-box delegate is set on YESsafeSDK, the session key is decrypted
                // first, and any failure gives YESSAFE_WBC_CRYPTION_FAILED.
                if (YESsafeSDK.mwbcDelegate != null) {
                    logger2.d(TAG2, "With white box");
                    randomKey = wbcDecrypt(randomKey);
                }
            } catch (Exception e) {
                String stackTrace = SecurityHelper.stackTraceToString(e);
                logger2.el(TAG2, "Exception:\n" + stackTrace);
                secureKeyResult.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
                return secureKeyResult;
            }
            // The 32-byte HMAC-SHA256 result is returned hex-encoded. Both inputs are turned into
            // bytes with the platform default charset.
            String share_mac = StringUtils.bytesToHexString(SecurityHelper.hmac("HmacSHA256", strSign.getBytes(), randomKey.getBytes()));
            logger2.d(TAG2, "MessageDigest generated");
            secureKeyResult.setCode(0);
            secureKeyResult.setSecureKey(share_mac);
            return secureKeyResult;
        } catch (Exception e2) {
            String stackTrace = SecurityHelper.stackTraceToString(e2);
            secureKeyResult.setCode(-1);
            secureKeyResult.setDetailDescription(stackTrace);
            logger2.e(TAG2, "Exception:\n" + stackTrace);
            return secureKeyResult;
        }
    }

    public boolean switchUser(String userid) {
        try {
            logger2.d(TAG2, "Userid=" + userid);
            // A non-empty ID that is not the only user removes just that user's data and files. An
            // empty ID or the sole user clears the whole preferences file, including cached public
            // keys and the session lifetime.
            if (StringUtils.isNotEmpty(userid) && !isOnlyUser(userid)) {
                clearUserData(appContext2, userid);
                deleteUserFiles(userid);
            } else {
                SharedPreferences sharedPref = appContext2.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                // The entries are read before clearing so that deleteStaleFiles still sees them.
                Map<String, ?> keys = sharedPref.getAll();
                deleteStaleFiles(keys);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.clear();
                editor.commit();
                // Finger users also lose their keystore entries under the two fixed aliases.
                if (isFingerUser(userid, appContext2)) {
                    KeyStoreManager fingerprintHelper = FingerprintHelper.getInstance(appContext2);
                    fingerprintHelper.deleteKey("FINGER_AES_KEYID");
                    fingerprintHelper.deleteKeyEntry("FINGER_KEYID");
                }
            }
            // Returns true unless one of the steps above threw, in which case the error is logged
            // and false is returned.
            return true;
        } catch (Exception e) {
            logger2.e(TAG2, "Exception:\n" + SecurityHelper.stackTraceToString(e));
            return false;
        }
    }
}
