/*
 * Runs face enrollment, verification, update and removal through a face-biometrics SDK that is
 * loaded by reflection, and ties each user's stored secret object to the session held by
 * AuthSessionBase. getInstance or init2 must run first; they build the singleton and call initSdk,
 * which fills the static faceBiometrics handle. enrollFace takes a hash from the SDK and uses it
 * to encrypt the session random key into a new secret object. verifyLogin gets a hash from the
 * SDK's face match and uses it to decrypt that key; a success resets the record's attempt
 * counters, and a failure counts toward a lock or a wipe. updateFace and revokeFace need an
 * existing session and act on that session's user.
 */
package app.face;

import lombok.SneakyThrows;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.galtenex.callback.CallType;
import com.galtenex.vccard.bean.SecretObjectBean;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;
import com.galtenex.yessafe.sdk.FaceResult;
import com.galtenex.yessafe.sdk.IYESsafeFaceBiometrics;

import java.util.HashMap;

import org.json.JSONObject;

import app.crypto2.HmacKeyManager;
import app.crypto4.CryptoHelper;
import crypto.auth.DeviceId;
import crypto.auth.ErrorCodeMapper;
import crypto.auth.SecurityHelper;
import com.galtenex.library.YESTokenAPIConstant;

public class FaceManager extends AuthSessionBase {
    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG3 = "ccc";

    /**
     * Static, so it holds the context of the most recently constructed instance; storage,
     * device-id, HMAC and SDK calls all read it.
     */
    public static Context appContext3;

    static LogFactory logger3 ;
    /**
     * Singleton reference, set back to null whenever SDK initialisation fails so that the next
     * getInstance or init2 call retries.
     */
    private static FaceManager instance;
    private final String urlKey = "url";
    private final String userIdKey = "userid";
    /**
     * SDK handle filled once by initSdk; null means not initialised, and verifyLogin, enrollFace
     * and revokeFace then return YESSAFE_FACE_INIT_FAILED.
     */
    public static IYESsafeFaceBiometrics faceBiometrics;

    /**
     * Sets the static context and logger before initSdk runs, because initSdk passes appContext3
     * to the SDK and logs through logger3.
     */
    private FaceManager(Context context) {
        super(context);
        this.appContext3 = context;
        this.logger3 = LogUtils.getInstall(appContext3);
    }

    /**
     * Creates the instance and initialises the SDK with a null license URL, only on the first
     * call; later calls ignore their context. On failure the instance is cleared and the cause is
     * rethrown wrapped in a plain Exception.
     */
    public synchronized static FaceManager getInstance(Context context) throws Exception {
        if (instance == null) {
            instance = new FaceManager(context);
            try {
                initSdk(null);
            } catch (Exception e) {
                logger3.e(TAG3, "Exception:\n" + SecurityHelper.stackTraceToString(e));
                instance = null;
                throw new Exception("Thirdparty facial init failed Exception:" + e.getMessage());
            }
        }
        return instance;
    }

    /**
     * Same as getInstance but passes the license URL to the SDK and returns nothing; if an
     * instance already exists, the URL is ignored.
     */
    public synchronized static void init2(Context context, String url) throws Exception {
        if (instance == null) {
            instance = new FaceManager(context);
            try {
                initSdk(url);
            } catch (Exception e) {
                logger3.e(TAG3, "Thirdparty facial init failed Exception:" + SecurityHelper.stackTraceToString(e));
                instance = null;
                throw new Exception("Thirdparty facial init failed Exception:" + e.getMessage());
            }
        }
    }


    /**
     * @param url license server url
     */
    public static void initSdk(String url) {
        // Loads the SDK implementation only when faceBiometrics is null, so repeated calls are
        // no-ops. Any failure clears both static fields, logs and rethrows; the outer catch hands
        // the throwable to sneakyThrow, so checked exceptions escape although this method declares
        // none.
        try{
            try {
                if (faceBiometrics == null) {
                    // The implementation class is taken as an enum whose first constant is the SDK
                    // instance; for a class with no enum constants, getEnumConstants returns null
                    // and the index fails into the generic catch below.
                    Class biometrics = Class.forName("com.galtenex.yessafe.sdk.biometrics.YESsafeFaceBiometrics");
                    Object[] validators = biometrics.getEnumConstants();
                    faceBiometrics = (IYESsafeFaceBiometrics) validators[0];
                    faceBiometrics.init(appContext3, url);
                }
            } catch (ClassNotFoundException classException) {
                classException.printStackTrace();
                faceBiometrics = null;
                instance = null;
                logger3.e(TAG3, "Exception:\n"+SecurityHelper.stackTraceToString(classException));
                throw classException;
            } catch (Exception e) {
                e.printStackTrace();

                faceBiometrics = null;
                instance = null;

                logger3.e(TAG3, "licenseServerURL="+url+"\nException Message:\n"+SecurityHelper.stackTraceToString(e));
                throw e;
            }
            // Reached only when the SDK was just initialised or already was.
            logger3.i(TAG3, "YESSafeSDK init");
        }catch(Throwable t){
            // rethrow checked exceptions without declaring them
            throw sneakyThrow(t);
        }

    }


    /**
     * Verify the identity of a user using the facial biometric.
     *
     * @param userid    用户ID
     * @param captureBytes    preview输出的面部摄像数据
     * @param threshold    Threshold score.
     */
    @SneakyThrows
    public YESsafeResultBean verifyLogin(String userid, byte[] captureBytes, float threshold, HashMap params) {
        // callType is a shared base-class field; every face operation sets it to FACE before any
        // session or key work.
        callType = CallType.FACE;
        YESsafeResultBean authResult = new YESsafeResultBean();
        // This starting value is what the catch below reports if an exception hits before the
        // secret object is parsed, because resultCode is only changed inside the non-null branch
        // there.
        int resultCode = YESTokenAPIConstant.YESSAFE_FACE_INIT_FAILED;
        if (faceBiometrics == null ) {
            authResult.setCode(resultCode);
            logger3.e(TAG3, "ErrorCode="+authResult.getCode()+"(faceInstance = null)");
            return authResult;
        }
        logger3.d(TAG3,"1.getSO");

        // An empty stored secret object means the user has no face enrollment, so the method stops
        // with YESSAFE_BIOMETRIC_DISABLE before calling the SDK.
        String secretJson = loadSecretJson(userid,appContext3);
        if(StringUtils.isEmpty(secretJson)){
            authResult.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_DISABLE);
            logger3.e(TAG3, "ErrorCode="+authResult.getCode()+"( YESSAFE_BIOMETRIC_DISABLE SO is Empty)");
            return authResult;
        }

        logger3.d(TAG3, "2.verifyFace");
        logger3.d(TAG3, "load the secureObj:***");

        // Writes udid and userId into the caller's map, so params must be non-null and is changed
        // in place.
        params.put("udid",DeviceId.getAndroidId(appContext3));
        params.put("userId", userid);
        FaceResult faceResult = faceBiometrics.verifyFace(captureBytes, threshold,params);
        // The score is copied whatever the outcome, so callers also see it on a failure.
        authResult.setScore(faceResult.getScore());         // Set the score

        // SDK code 0 means the face matched; any other code goes through ErrorCodeMapper in the
        // last branch, and the attempt counters are left alone.
        if (faceResult.getCode() == 0) {
            String pinHash=faceResult.getHash();
            logger3.d(TAG3, "verifyFace successful faceResult.getHash(pinHash)=****" );
            new JSONObject();
            SecretObjectBean secretObjectBean = null;
            try {
                // An empty hash returns YESSAFE_PARAMETER_ERROR without changing the counters.
                if (!StringUtils.isEmpty(pinHash)) {
                    Gson gson = new Gson();
                    secretObjectBean = gson.fromJson(secretJson,SecretObjectBean.class);

                    long currentTime = System.currentTimeMillis();

                    long nextRetyTime = secretObjectBean.getNextRetryTime();
                    int maxFailed = secretObjectBean.getMaxAttempts();
                    int currentCount = secretObjectBean.getFailedAttempts();

                    logger3.d(TAG3, "3.check face locked or not");
                    // A nextRetryTime of 0 (its value after a reset) always passes. Example:
                    // locked until T with maxAttempts 5 and failedAttempts 3, a call before T
                    // returns FACE_LOCKED with 2 remaining attempts.
                    if (currentTime >= nextRetyTime) {

                        logger3.d(TAG3, "Base64.decode pinhash finished");
                        // get encrypt data from secureObj
                        String encrypted = secretObjectBean.getEncrypted_key();
                        CryptoHelper cryptoHelper = new CryptoHelper();
                        // decrypt data with recover key
                        logger3.d(TAG3, "Get encrypt data from secureObj");
                        logger3.d(TAG3, "Decrypting the data with Pin");
                        String keyid = userid;
                        String storageKey = getStorageKey(keyid);
                        // An exception thrown here, or in any later step of this block, is handled
                        // by the catch below as a failed attempt.
                        String sessionKey = decryptRandomKey(encrypted, pinHash, storageKey, userid, null);
                        logger3.d(TAG3, "Decrypting the data successfully");

                        // reset the secure object when success
                        secretObjectBean.setFailedAttempts(0);
                        secretObjectBean.setNextRetryTime(0);
                        logger3.d(TAG3, "4.updateSO");
                        // The cleared counters are saved before the session is created with the
                        // recovered key.
                        saveSecretObject(secretObjectBean,appContext3);
                        logger3.d(TAG3, "5.createSessionKey");
                        createSession(userid,sessionKey,appContext3);
                        resultCode = 0;
                        authResult.setCode(resultCode);
                        logger3.d(TAG3, "ResultCode=YESSAFE_SUCCESS");

                    } else {        // Face is locked
                        authResult.setCode(YESTokenAPIConstant.YESSAFE_FACE_LOCKED);
                        authResult.setRemainderAttempts(maxFailed - currentCount);
                        authResult.setNextRetryTime (secretObjectBean.getNextRetryTime());
                        logger3.e(TAG3, "ErrorCode="+authResult.getCode()+"(YESSAFE_FACE_LOCKED)");
                    }
                } else {    // Hash is empty
                    authResult.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                    logger3.e(TAG3, "ErrorCode="+authResult.getCode()+"(pinHash is empty)");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                logger3.e(TAG3, "Exception:\n"+SecurityHelper.stackTraceToString(ex));

                if (secretObjectBean != null) {
                    // Counts one failed attempt. Example: maxAttempts 5, lockAttempts 3,
                    // failedAttempts 2 gives currentCount 3, left 2; 3 is below 5, so nothing is
                    // wiped, and 3 reaches 3, so the record locks until now plus lockDuration with
                    // code FACE_LOCKED. With failedAttempts 4, currentCount 5 reaches 5 and the
                    // user's secrets are cleared.
                    int currentCount = secretObjectBean.getFailedAttempts() + 1;        // Increase failed attempt counter
                    int maxFailed = secretObjectBean.getMaxAttempts();
                    int maxFailedBeforeLock = secretObjectBean.getLockAttempts();
                    int left = maxFailed - currentCount;

                    if (currentCount >= maxFailed) {
                        // Clears the user's stored secrets and returns at once, without saving the
                        // counters.
                        clearSecretsForUser(appContext3, userid);
                        authResult.setCode(YESTokenAPIConstant.YESSAFE_FACE_MAX_FAILED);
                        logger3.e(TAG3, "ErrorCode="+authResult.getCode()+"(YESSAFE_FACE_MAX_FAILED)");
                        return authResult;
                    }
                    // It stays 0 on a plain FACE_FAILED, so the result then reports no lock time.
                    long nextRetry = 0;

                    if (currentCount >= maxFailedBeforeLock) {
                        // lockDuration is added to the current time in milliseconds.
                        nextRetry = (System.currentTimeMillis() + secretObjectBean.getLockDuration());
                        secretObjectBean.setNextRetryTime(nextRetry);        // Set new lock duration
                        resultCode = YESTokenAPIConstant.YESSAFE_FACE_LOCKED;
                    } else {
                        resultCode = YESTokenAPIConstant.YESSAFE_FACE_FAILED;
                    }

                    logger3.e(TAG3, "ErrorCode="+authResult.getCode());
                    // The raised counter and any new lock time are saved, so they carry over to
                    // the next verifyLogin call.
                    secretObjectBean.setFailedAttempts(currentCount);
                    saveSecretObject(secretObjectBean,appContext3);

                    authResult.setRemainderAttempts(left);
                    authResult.setNextRetryTime(nextRetry);
                }
                authResult.setCode(resultCode);
            }
        } else {    // If error is some other type, change it to our local type error.
            // Turns the SDK's own error code into this library's code space.
            resultCode = ErrorCodeMapper.mapErrorCode(faceResult.getCode());
            logger3.e(TAG3,  "ErrorCode="+authResult.getCode()+"|verifyFace failed finished faceResultCode="+faceResult.getCode()+"|score="+faceResult.getScore());
            authResult.setCode(resultCode);
        }
        return authResult;
    }

    /**
     *  3rd 提供的用户面部注册接口
     *
     * @param userid      需绑定的用户ID
     * @param registerBytes   preview输出的面部摄像数据
     * @param params      3rd sdk需要的参数
     */
    @SneakyThrows
    public YESsafeResultBean enrollFace(String userid, byte[] registerBytes, HashMap params, int faceThreshold, int passwordMaxFailed, int durationMins) {
        // Two entry paths follow: without a session, a new random key is made and a session is
        // opened with it; with a session, it must verify and belong to userid. In both cases the
        // user must not already have a secret object.
        callType = CallType.FACE;
        YESsafeResultBean authResult = new YESsafeResultBean();
        String storageKey;
        if(faceBiometrics==null ){
            authResult.setCode(YESTokenAPIConstant.YESSAFE_FACE_INIT_FAILED);
            logger3.e(TAG3, "ErrorCode="+authResult.getCode()+"(YESSAFE_FACE_INIT_FAILED)");
            return authResult;
        }
        String randomKey;
        // Records whether this call opened the session, so the failure paths roll back only a
        // session created here.
        boolean sessionCreatedHere = false;
        if(isSessionEmpty()){
            String secretjson = AuthSessionBase.loadSecretJson(userid, appContext3);
            if(StringUtils.isNotEmpty(secretjson)){
                authResult.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_EXISTS);
                logger3.e(TAG3,"ErrorCode="+authResult.getCode()+"(YESSAFE_BIOMETRIC_EXISTS)");
                return  authResult;
            }

            logger3.d(TAG3, "1.getRandomkey from createSessionKey without mSessionKey");
            try {
                // Both an empty key and a thrown exception return YESSAFE_WBC_CRYPTION_FAILED
                // before the SDK is called.
                randomKey = generateRandomKey();
                if (StringUtils.isEmpty(randomKey)) {
                    authResult.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
                    logger3.e(TAG3, " ErrorCode="+authResult.getCode());
                    return authResult;
                }
            } catch (Exception e) {
                e.printStackTrace();
                authResult.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
                logger3.e(TAG3, "Exception:\n"+SecurityHelper.stackTraceToString(e));
                return  authResult;
            }
            createSession(userid,randomKey,appContext3);
            sessionCreatedHere = true;
        }
        else{
            logger3.d(TAG3, "1.getRandomkey from SessionKey session is not null");
            // authResult is replaced by the session check's result object, which becomes the
            // returned result when later steps succeed.
            authResult = verifySession(appContext3);
            int resultCode = authResult.getCode();
            if(resultCode != 0){
                logger3.e(TAG3,"ErrorCode="+authResult.getCode()+"(verifySessionKey failed)");
                return  authResult;
            }
            // Any non-zero result from the user check is reported as
            // YESSAFE_BIOMETRIC_INVALIDATED, not as its own code.
            authResult = AuthSessionBase.verifySessionUser(appContext3, userid);
            resultCode = authResult.getCode();
            if(resultCode != 0){
                authResult.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_INVALIDATED);
                logger3.e(TAG3,"ErrorCode="+authResult.getCode()+"(YESSAFE_BIOMETRIC_INVALIDATED)");
                return  authResult;
            }
            String secretjson = loadSecretJson(userid,appContext3);
            if(StringUtils.isNotEmpty(secretjson)){
                authResult.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_EXISTS);
                logger3.e(TAG3,"ErrorCode="+authResult.getCode()+"(YESSAFE_BIOMETRIC_EXISTS)");
                return authResult;
            }
        }

        params.put("udid",DeviceId.getAndroidId(appContext3));
        params.put("userId",userid);         
        logger3.d(TAG3, "2.enrollFace(Thirdparty facial)");

        // A successful SDK enrollment returns the hash that encrypts the random key; verifyLogin
        // later decrypts with the hash its face match returns.
        FaceResult faceResult = faceBiometrics.enrollFace(registerBytes,params);
        if (faceResult.getCode() == 0) {
            String pinHash=faceResult.getHash();
            logger3.d(TAG3,"faceResult.getHash=****");
            try {
                // The session is checked again after the SDK call; on the no-session path it is
                // the one opened above.
                authResult = AuthSessionBase.verifySession(appContext3);
                int resultCode = authResult.getCode();
                if(resultCode != 0){
                    logger3.e(TAG3, "ErrorCode="+authResult.getCode()+"(verifySessionKey failed)");
                    return  authResult;
                }

                // This is the key just generated or the existing session's key, so the stored
                // secret unlocks the same session key.
                randomKey = getSessionRandomKey();

                logger3.d(TAG3, "3.getEncryptedRandomKey");
                String keyid = userid;
                storageKey = getStorageKey(keyid);
                String encryptedBase64 = encryptRandomKey(randomKey, pinHash,storageKey,userid,null);

                // Create new secure object
                SecretObjectBean secretObjectBean = new SecretObjectBean(encryptedBase64, faceThreshold,
                        passwordMaxFailed, durationMins,
                        0, 0, userid);
                logger3.d(TAG3, "4.createSO");
                saveSecret(secretObjectBean,appContext3);
                logger3.d(TAG3, "5.createSessionKey");
                // The session is recreated for this user with the same random key.
                createSession(userid,randomKey,appContext3);

                logger3.d(TAG3, "ResultCode=YESSAFE_SUCCESS");
                authResult.setCode(0);
            } catch (Exception e) {
                e.printStackTrace();
                authResult.setCode(YESTokenAPIConstant.YESSAFE_UNKNOWN);
                // An existing session is left in place; only one opened by this call is cleared.
                if (sessionCreatedHere) {
                    AuthSessionBase.clearSessionKey();
                }
                logger3.e(TAG3, "Exception:\n"+SecurityHelper.stackTraceToString(e));
            }
        } else {
            int resultCode = ErrorCodeMapper.mapErrorCode(faceResult.getCode());
            if (sessionCreatedHere) {
                AuthSessionBase.clearSessionKey();
            }
            logger3.e(TAG3, "ErrorCode="+authResult.getCode()+"(enrollface failed faceResult.getCode()="+faceResult.getCode()+")");
            authResult.setCode(resultCode);
        }
        return authResult;
    }

    /** update Current User Face
     * @param captureBytes    preview输出的面部摄像数据
     */
    public YESsafeResultBean updateFace(byte[] captureBytes, byte[] registerBytes, float threshold, HashMap params, HashMap newParams) {
        callType = CallType.FACE;
        YESsafeResultBean  authResult = new YESsafeResultBean();
        try{
            // The user id comes from the current session, not from a parameter, so there must be a
            // logged-in session.
            if(isSessionEmpty()){
                authResult.setCode(YESTokenAPIConstant.YESSAFE_SESSION_INVALID);
                logger3.e(TAG3,  "ErrorCode="+authResult.getCode());
                return authResult;
            }
            else{
                String userid = getSessionUserId();
                logger3.d(TAG3, "1.getSO");
                String secretJson = loadSecretJson(userid,appContext3);
                logger3.d(TAG3, "load the secureObj:***");

                if (StringUtils.isEmpty(secretJson)) {
                    // A missing secret object returns -1 with a short description instead of a
                    // named constant.
                    authResult.setCode(-1);
                    authResult.setDetailDescription("SO is empty");
                    logger3.e(TAG3, "ErrorCode="+authResult.getCode()+"|(SO is empty)");
                    return authResult;
                }

                logger3.d(TAG3, "2.faceCompare");
                // The old face must match first through verifyLogin, which on success resets the
                // counters and recreates the session, and on a decryption failure counts a failed
                // attempt.
                authResult=verifyLogin(userid, captureBytes, threshold,  params);
                if(authResult.getCode() == 0){
                    logger3.d(TAG3, "3.revokeFace");
                    logger3.d(TAG3, "4.enrollFace");
                    params.put("udid",DeviceId.getAndroidId(appContext3));
                    params.put("userId", userid);
                    // The SDK receives both images and both parameter maps and returns the hash
                    // for the new face.
                    FaceResult faceResult = faceBiometrics.updateFace(captureBytes,registerBytes,threshold,params,newParams);
                    if (faceResult.getCode() == 0) {

                        String pinHash = faceResult.getHash();
                        logger3.d(TAG3, "5.updateSOWithModify");
                        // The new hash and the user's storage key go to saveEncryptedSecret, and
                        // its result object becomes the returned result.
                        authResult = saveEncryptedSecret(pinHash,userid,getStorageKey(userid));
                        if(authResult.getCode() == 0){
                            logger3.d(TAG3, "6.updateSessionKey");
                            // The session is cleared after a successful update, so calls that need
                            // a session require a new login.
                            clearSessionKey();
                            logger3.d(TAG3, "7.ResultCode=YESSAFE_SUCCESS");
                            authResult.setCode(0);
                        }
                        else{
                            logger3.e(TAG3, "ErrorCode="+authResult.getCode());
                            authResult.setCode(authResult.getCode());
                        }
                    }
                    else{
                        logger3.e(TAG3, "ErrorCode="+authResult.getCode()+"(enrollFace failed Code="+authResult.getCode()+")");
                        // The raw SDK code is returned here, without going through
                        // ErrorCodeMapper.
                        authResult.setCode(faceResult.getCode());
                    }
                }
                else{

                    logger3.e(TAG3, "ErrorCode="+authResult.getCode()+"(faceCompare failed Code="+authResult.getCode()+"|Score="+authResult.getScore()+")");
                    authResult.setCode(authResult.getCode());
                    authResult.setScore(authResult.getScore());
                }
            }
        }
        catch(Exception e){
            String error = SecurityHelper.stackTraceToString(e);
            // Any exception gives -1 with the stack trace as the detail description.
            authResult.setCode(-1);
            authResult.setDetailDescription(error);

            logger3.e(TAG3, "Exception:\n"+error);
        }
        return authResult;
    }

    /**
     * Remove the enrolled user & face identity data
     */
    @SneakyThrows
    public YESsafeResultBean revokeFace() {
        callType = CallType.FACE;
        YESsafeResultBean authResult = new YESsafeResultBean();
        if(faceBiometrics ==null) {
            authResult.setCode(YESTokenAPIConstant.YESSAFE_FACE_INIT_FAILED);
            logger3.e(TAG3,  "ErrorCode="+authResult.getCode()+"(YESSAFE_FACE_INIT_FAILED)");
            return  authResult;
        }

        // Needs a valid session; its user is the one whose face data is removed.
        authResult = verifySession(appContext3);
        int resultCode =  authResult.getCode();
        if(resultCode != 0) {
            authResult.setCode(resultCode);
            logger3.e(TAG3,  "ErrorCode="+authResult.getCode());
            return  authResult;
        }
        String userId = getSessionBean().getUserid();


        // The session user must pass isUserIdMatch, otherwise nothing is deleted.
        if (!isUserIdMatch(userId)) {
            authResult.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_USER_NOT_MATCH);
            logger3.e(TAG3,  "ErrorCode="+authResult.getCode()+"(YESSAFE_BIOMETRIC_USER_NOT_MATCH)");
            return  authResult;
        }

        // Check if user logged in with facial mode. If yes, then delete the session.
        if (AuthSessionBase.isLoginMethodMatch(appContext3)) {          //loginWithFaceMode
            logger3.d(TAG3, "1. session with facemode");
            // The session key is only deleted when the user still has PIN or finger data.
            if (hasPinData(userId,appContext3) || AuthSessionBase.isFingerUser(userId,appContext3)) {  // has pin data or finger data
                logger3.d(TAG3, "2. deleteSessionKey");
                AuthSessionBase.clearSessionKey();
            }else{
                authResult.setCode(YESTokenAPIConstant.YESSAFE_ONLY_ONE_LOGIN_METHOD);
                logger3.e(TAG3,  " ErrorCode="+authResult.getCode()+"(only has face moth can not delete)");
                return  authResult;
            }
        }


        // Local secrets and the HMAC key are deleted before the SDK revoke, so an SDK failure
        // (result -1) still leaves the local data removed.
        clearSecretsForUser(appContext3,userId);
        // Key label: the user id, then the fixed text, then the string form of callType.
        String lable = userId+ "FACE_HMAC_HASH_KEYID" + callType;
        HmacKeyManager hmacKeyManager = new HmacKeyManager(appContext3);
        hmacKeyManager.deleteHmacKey(lable);

        HashMap<String, Object> params = new HashMap();
        params.put("udid",DeviceId.getAndroidId(appContext3));
        params.put("userId", userId);
        FaceResult faceResult = faceBiometrics.revokeFace(params);
        if (faceResult.getCode() == 0) {
            logger3.d(TAG3, " ResultCode=YESSAFE_SUCCESS");
            authResult.setCode(0);
        } else {
            logger3.e(TAG3, " faceResult Code="+faceResult.getCode());
            authResult.setCode(-1);
            authResult.setDetailDescription("Failed to revoke face");
        }
        return authResult;
    }
    /**
     *Delete the user face registered data
     */
    @SneakyThrows
    public void deleteUserFace(String userid) {
        // Both branches delete the HMAC key, remove the FACE_SO entry from the YESSAFEDATA
        // preferences with a blocking commit, and revoke in the SDK with only udid set. With a
        // non-empty userid this happens only when it matches the logged-in user, and otherwise the
        // call does nothing and reports nothing.
        callType = CallType.FACE;
        HashMap<String, Object> params = new HashMap();
        params.put("udid",DeviceId.getAndroidId(appContext3));
        if (StringUtils.isEmpty(userid)) {
            String lable = userid+ "FACE_HMAC_HASH_KEYID" + callType;
            HmacKeyManager hmacKeyManager = new HmacKeyManager(appContext3);
            hmacKeyManager.deleteHmacKey(lable);
            YESsafeResultBean authResult = new YESsafeResultBean();
            SharedPreferences prefs = appContext3.getSharedPreferences("YESSAFEDATA",Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove("FACE_SO");
            edit.commit();
            faceBiometrics.revokeFace(params);
        } else { // Delete data with specific userid. We should make sure the logged on user is who we want to delete.
            if(isUserIdMatch(userid)) {
                String lable = userid + "FACE_HMAC_HASH_KEYID" + callType;
                HmacKeyManager hmacKeyManager = new HmacKeyManager(appContext3);
                hmacKeyManager.deleteHmacKey(lable);
                YESsafeResultBean authResult = new YESsafeResultBean();
                SharedPreferences prefs = appContext3.getSharedPreferences("YESSAFEDATA",Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.remove("FACE_SO");
                edit.commit();

                faceBiometrics.revokeFace(params);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
