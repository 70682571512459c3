package com.galtenex.yessafe.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.galtenex.callback.CallType;
import com.galtenex.handle.CallBackResult;
import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.vccard.bean.YESsafeDeviceSecInfo;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.yessafe.log4j.CrashHandler;
import com.galtenex.yessafe.log4j.Log;
import com.galtenex.yessafe.log4j.LogApplication;
import com.galtenex.yessafe.log4j.LogApplicationImpl;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;

import java.util.HashMap;
import java.util.Map;

import app.face.YESsafeManager;
import app.face.FaceManager;
import app.face.FingerprintManager2;
import app.face.TokenManager;

import crypto.auth.DeviceId;
import crypto.auth.SecurityHelper;

/**
 * YESsafeSDK external instance.
 *
 */
public class YESsafeSDK {


    public static WBCAlgorithmDelegate mwbcDelegate;

    static String TAG = "YESsafe";
    private static YESsafeSDK yessafeSDK;
    private static LogFactory logFactory;

    private static Context mContext;

    /**
     * SDK initialization.
     */
    public synchronized static YESsafeSDK getInstance(Context context) throws Exception {
        if (yessafeSDK == null) {
            yessafeSDK = new YESsafeSDK();
            // Only the application context is stored, because the static field outlives any
            // Activity that was passed in. initLog still receives the caller's original context.
            mContext = context.getApplicationContext();
            try {
                yessafeSDK.initLog(context);
            } catch (Exception e) {
                // The instance is reset on failure so that the next getInstance call retries the
                // whole setup instead of handing back a half-built object. mContext stays set, and
                // is overwritten on the retry.
                yessafeSDK = null;
                throw new Exception("YESSafeSDK init log failed Exception:" + e.getMessage());
            }

            // logFactory is assigned inside initLog, so this line must stay after it.
            logFactory.i(TAG, "YESSafeSDK init completed.");
        }
        return yessafeSDK;
    }

    private static int getYESsafeVersion() {
        return 1;
    }

    private YESsafeSDK() {

    }


    /**
     * Log service initialization.
     */
    void initLog(Context context) {
        // logFactory must be assigned first. setLogLevel uses it for every level except 0, and
        // every later log call in this class depends on it.
        logFactory = LogUtils.getInstall(context);
        // Logging starts switched off, and the caller turns it on with setLogLevel.
        setLogLevel(0);
        initCrashHandler(context, new LogApplicationImpl());
        // SecurityHelper is set up here, once, as part of getInstance. clearSDKData later calls
        // SecurityHelper.isFaceBiometricsAvailable.
        SecurityHelper.initialize(context);
    }

    /**
     * Install the crash handler.
     */
    void initCrashHandler(Context context, LogApplication logApplication) {
        CrashHandler.getInstance(context, logApplication);
    }

    /**
     * Generate One-Time-Password (OTP) for token.
     *
     * @param tokenId   Source token ID.
     * @param serial    The serial number of the token.
     * @param pin       PIN.
     * @param challenge Challenge input.
     * @return YESsafeResultBean.
     * @throws Exception Exceptions.
     * @deprecated
     */
    @Deprecated
    public YESsafeResultBean generateOTP(String tokenId, String serial, String pin, String challenge) throws Exception {
        logFactory.i(TAG, "Generate otp");
        // The deprecated form passes a null filter map.
        YESsafeResultBean resultBean = TokenManager.getInstance(mContext).generateOtp(tokenId, serial, pin, challenge, null);
        logFactory.il(TAG, "Generate otp end");
        return resultBean;
    }

    /**
     * Generate One-Time-Password (OTP) for token.
     *
     * @param tokenId   Source token ID.
     * @param serial    The serial number of the token.
     * @param pin       PIN.
     * @param challenge Challenge input.
     * @param filterMap A filter map used to specify properties of OTP.
     * @return YESsafeResultBean.
     * @throws Exception Exceptions.
     */
    public YESsafeResultBean generateOTP(String tokenId, String serial, String pin, String challenge, Map<String, Object> filterMap) throws Exception {
        logFactory.i(TAG, "Generate otp");
        YESsafeResultBean resultBean = TokenManager.getInstance(mContext).generateOtp(tokenId, serial, pin, challenge, filterMap);
        logFactory.il(TAG, "Generate otp end");
        return resultBean;
    }

    /**
     * Generate One-Time-Password (OTP) for token.
     *
     * @param tokenId   Source token ID.
     * @param serial    The serial number of the specified token object.
     * @param pin       Token PIN.
     * @param challenge Challenge input.
     * @param filterMap A filter map used to specify properties of OTP.
     * @return YESsafeResultBean.
     * @throws Exception Exceptions.
     */
    public YESsafeResultBean generateOTPEx(String tokenId, String serial, String pin, String challenge, Map<String, Object> filterMap) throws Exception {
        logFactory.i(TAG, "Generate otp ex");
        // The only difference from generateOTP is the call to generateOtpFromStore instead of
        // generateOtp. Both take the same arguments.
        YESsafeResultBean resultBean = TokenManager.getInstance(mContext).generateOtpFromStore(tokenId, serial, pin, challenge, filterMap);
        logFactory.il(TAG, "Generate otp ex end");
        return resultBean;
    }

    /**
     * Interface to set the maximum failure times, the maximum locked times, the time interval for unlock
     * and offline token settings.
     *
     * @param eventMAXFailed   Maximum failed times.
     * @param eventMAXLock     Maximum locked times.
     * @param eventUnlockTime  Unlocked time interval.
     * @param otherTokenTag    Invalid day for offline token to be downloaded.
     * @param offlineTokenTime Activation for offline token.
     * @return YESsafeResultBean.
     * @throws Exception Exceptions.
     */
    public YESsafeResultBean settings(int eventMAXFailed, int eventMAXLock, int eventUnlockTime, int otherTokenTag, int offlineTokenTime) throws Exception {
        logFactory.i(TAG, "Settings");
        // All five values are passed through unchecked. A zero or negative value is left for
        // configureLockPolicy to handle.
        YESsafeResultBean resultBean = YESsafeManager.getInstance(mContext).configureLockPolicy(eventMAXFailed, eventMAXLock, eventUnlockTime, otherTokenTag, offlineTokenTime);
        logFactory.il(TAG, "Settings end");
        return resultBean;
    }

    private void stopBiometric() throws Exception {
        logFactory.i(TAG, "Stop biometric");
        FingerprintManager2.getInstance(mContext).stopAuthentication();
        logFactory.il(TAG, "Stop biometric end");
    }

    public void stopFingerPrint() throws Exception {
        logFactory.i(TAG, "Stop fingerprint");
        FingerprintManager2.getInstance(mContext).stopAuthentication();
        logFactory.il(TAG, "Stop fingerprint end");
    }

    private void loginBiometric(boolean isFingerPrint, boolean isFacePrint, FragmentActivity fragmentActivity, String tag, CallBackResult callBackResult) throws Exception {
        // An empty tag falls back to the Android ID. The enable path does the same, so enrolment
        // and login stay under the same tag when the caller passes none.
        if (StringUtils.isEmpty(tag)) tag = DeviceId.getAndroidId(mContext);
        FingerprintManager2.getInstance(mContext).loginFingerprint(isFingerPrint, isFacePrint, fragmentActivity, tag, callBackResult);
    }

    /**
     * Login fingerprint.
     *
     * @param fragmentActivity Context activity.
     * @param tag             Login user ID. The device ID is used if empty.
     * @param callBackResult  The callback interface.
     * @throws Exception Exceptions.
     */
    public void loginFingerprint(
            boolean isFingerPrint,
            FragmentActivity fragmentActivity,
            String tag,
            CallBackResult callBackResult) throws Exception {
        logFactory.i(TAG, "Login fingerprint");
        // This path is fingerprint-only: the face flag is always false here, and isFingerPrint
        // comes from the caller.
        loginBiometric(isFingerPrint, false, fragmentActivity, tag, callBackResult);
    }

    /**
     * Enable the fingerprint authentication.
     *
     * @param fragmentActivity Context activity.
     * @param tag             Login user ID. The device ID is used if empty.
     * @param callBackResult  The callback interface.
     * @throws Exception Exceptions.
     */
    public void enableFingerprint(
            boolean isFingerPrint,
            FragmentActivity fragmentActivity,
            String tag,
            CallBackResult callBackResult
    ) throws Exception {
        logFactory.i(TAG, "Enable fingerprint");
        // The face flag is always false. enableBiometric without the boolean sets it to true
        // instead.
        enableBiometric(isFingerPrint, false, fragmentActivity, tag, callBackResult);
    }

    /**
     * Disable the fingerprint authentication.
     *
     * @return YESsafeResultBean.
     * @throws Exception Exceptions.
     */
    public YESsafeResultBean disableFingerprint() throws Exception {
        logFactory.i(TAG, "Disable fingerprint");
        // This is the same call that disableBiometric makes. The disable path takes no fingerprint
        // or face flag.
        YESsafeResultBean resultBean = FingerprintManager2.getInstance(mContext).disableFingerprint();
        logFactory.il(TAG, "Disable fingerprint end");
        return resultBean;
    }

    /**
     * Delegate for WBC encryption and decryption.
     */
    public interface WBCAlgorithmDelegate {
        String WBCEncrypt(String param) throws Exception;

        String WBCDecrypt(String param) throws Exception;
    }

    /**
     * Set the WBC algorithm delegate.
     */
    public void setDelegate(WBCAlgorithmDelegate srcWbcDelegate) {
        // The delegate is stored in a static field, so the last value set applies to every caller
        // in the process. A null value is stored as given.
        mwbcDelegate = srcWbcDelegate;
    }

    /**
     * Set the log level; 0 turns logging off.
     *
     * @param level Log level.
     */
    public void setLogLevel(int level) {
        // Level 0 switches logging off. Level 2 maps to logFactory level 3, and every other value,
        // including 1 and negatives, maps to level 4.
        if (level == 0) {
            Log.SWITCH_LOG = false;
        } else if (level == 2) {
            Log.SWITCH_LOG = true;
            logFactory.setLogLevel(3);
        } else {
            Log.SWITCH_LOG = true;
            logFactory.setLogLevel(4);
        }
    }

    /**
     * Query the QR code authentication.
     *
     * @param message Content of QR code.
     * @param sig     QR code signature.
     * @return Returning YESsafeResultBean.
     * @throws Exception Exceptions.
     */
    public YESsafeResultBean verifyAndParseQRCode(String message, String sig) throws Exception {
        logFactory.i(TAG, "Verify and parse QRCode");
        // The returned instance is unused. The call stays so that getInstance runs with mContext
        // before the static call below, so keep the order. The same pattern appears in every
        // method that calls a static YESsafeManager method.
        YESsafeManager.getInstance(mContext);
        YESsafeResultBean resultBean = YESsafeManager.verifyQrCode(message, sig);
        logFactory.il(TAG, "Verify and parse QRCode end");
        return resultBean;
    }

    /**
     * Query the PUSH message authentication.
     *
     * @param message Content of the message.
     * @return Returning YESsafeResultBean.
     * @throws Exception Exceptions.
     */
    public YESsafeResultBean parseMessage(String message) throws Exception {
        logFactory.i(TAG, "Parse message");
        YESsafeManager.getInstance(mContext);
        YESsafeResultBean resultBean = YESsafeManager.parsePushMessage(message);
        logFactory.il(TAG, "Parse message end");
        return resultBean;
    }

    /**
     * Activate the token QR code.
     *
     * @param tokenId   Source token ID.
     * @param qrcode    qrcode.
     * @param challenge Input data, which is signed by token.
     * @return code=0 representing success, failure otherwise.
     * @throws Exception Exceptions.
     */
    public YESsafeResultBean activateToken(String tokenId, String qrcode, String challenge) throws Exception {
        logFactory.i(TAG, "Activate token");
        YESsafeResultBean resultBean = TokenManager.getInstance(mContext).decryptTokenJson(tokenId, qrcode, challenge);
        // Code 0 only selects the log message. The bean is returned unchanged on success and on
        // failure.
        if (resultBean.getCode() == 0) {
            logFactory.il(TAG, " Activated token successful");
        } else {
            logFactory.il(TAG, " Activated token failed");
        }
        return resultBean;
    }

    /**
     * Activated token.
     *
     * @param tokenId   Source token ID.
     * @param filterMap Parameters of the per-request for a token.
     * @param challenge Input data, which is signed by token.
     * @return code=0 representing success, failure otherwise.
     * @throws Exception Exceptions.
     */
    public YESsafeResultBean activateTokenEx(String tokenId, String filterMap, String challenge) throws Exception {
        logFactory.i(TAG, "Activate token ex");
        YESsafeResultBean resultBean = TokenManager.getInstance(mContext).activateTokenJson(tokenId, filterMap, challenge);
        if (resultBean.getCode() == 0) {
            logFactory.il(TAG, " Activated token ex successful");
        } else {
            logFactory.il(TAG, " Activated token ex failed");
        }
        return resultBean;
    }

    /**
     * Activate the offline token.
     *
     * @param tokenId   Source token ID.
     * @param filterMap Parameters of the per-request for a token.
     * @param challenge Input data, which is signed by token.
     * @return code=0 representing success, failure otherwise.
     * @throws Exception Exceptions.
     */
    public YESsafeResultBean activateOfflineToken(String tokenId, String filterMap, String challenge) throws Exception {
        logFactory.i(TAG, "Activated offline token");
        // The offline path goes through importTokenCsv, while the Ex form uses storeTokenCsv. Both
        // take the filter string as given.
        YESsafeResultBean resultBean = TokenManager.getInstance(mContext).importTokenCsv(tokenId, filterMap, challenge);
        if (resultBean.getCode() == 0) {
            logFactory.il(TAG, "Activated offline token successful");
        } else {
            logFactory.il(TAG, "Activated offline token failed");
        }
        return resultBean;
    }

    /**
     * Activate the offline token.
     *
     * @param tokenId   Source token ID.
     * @param filterMap Parameters of the per-request for a token.
     * @param challenge Input data, which is signed by token.
     * @return code=0 representing success, failure otherwise.
     * @throws Exception Exceptions.
     */
    public YESsafeResultBean activateOfflineTokenEx(String tokenId, String filterMap, String challenge) throws Exception {
        logFactory.i(TAG, "Activate offline token ex");
        YESsafeResultBean resultBean = TokenManager.getInstance(mContext).storeTokenCsv(tokenId, filterMap, challenge);
        if (resultBean.getCode() == 0) {
            logFactory.il(TAG, "Activated offline token successful ex");
        } else {
            logFactory.il(TAG, "Activated offline token failed ex");
        }
        return resultBean;
    }

    /**
     * Get all the token of serial number collection.
     *
     * @return YESsafeResultBean
     */
    public YESsafeResultBean getTokensEx() {
        logFactory.i(TAG, "Get tokens ex");
        YESsafeResultBean resultBean = TokenManager.getInstance(mContext).getSerialNumberList();
        logFactory.il(TAG, "Get tokens ex end");
        return resultBean;
    }

    /**
     * Unlike the PIN and gesture methods, an empty tag is passed on as is here. It does not fall
     * back to the Android ID.
     */
    public YESsafeResultBean listLoginMethod(String tag) throws Exception {
        YESsafeManager.getInstance(mContext);
        return YESsafeManager.getLoginMethods(tag);
    }

    /**
     * Deleted token.
     *
     * @param tokenId     Source token ID.
     * @return YESsafeResultBean
     */
    public YESsafeResultBean deleteTokenEx(String tokenId) {
        logFactory.i(TAG, "Delete token ex");
        YESsafeResultBean resultBean = TokenManager.getInstance(mContext).deleteToken(tokenId);
        logFactory.il(TAG, "Delete token ex end");
        return resultBean;
    }

    /**
     * Get token info.
     *
     * @param serial Token serial number.
     * @return YESsafeResultBean
     */
    public YESsafeResultBean getTokenEx(String serial, String pin) {
        logFactory.i(TAG, "Get token ex");
        YESsafeResultBean resultBean = TokenManager.getInstance(mContext).getTokenJson(serial, pin);
        logFactory.il(TAG, "Get token ex end");
        return resultBean;
    }

    /**
     * Get the login user tag public key.
     *
     * @param tag Login user ID.
     * @return YESsafeResultBean.
     * @throws Exception Exceptions.
     */
    public YESsafeResultBean generateSecureKey(String tag) throws Exception {
        return YESsafeManager.getInstance(mContext).generateSecureKey(tag);
    }

    /**
     * Verify the user PIN. The device ID is used if the tag is empty.
     *
     * @return YESsafeResultBean
     */
    public YESsafeResultBean verifyPIN(String tag, String pin) throws Exception {
        // PIN and gesture share checkPin and differ only by this ordinal. Reordering the CallType
        // constants changes the value passed and stored.
        int pinType = CallType.PIN.ordinal();

        if (StringUtils.isEmpty(tag)) tag = DeviceId.getAndroidId(mContext);

        logFactory.i(TAG, "Verify pin");
        YESsafeResultBean resultBean = YESsafeManager.getInstance(mContext).checkPin(tag, pin, pinType);
        logFactory.il(TAG, "Verify pin end");
        return resultBean;
    }

    public YESsafeResultBean verifyGesture(String tag, String gesture) throws Exception {
        int pinType = CallType.GESTURE.ordinal();

        if (StringUtils.isEmpty(tag)) tag = DeviceId.getAndroidId(mContext);
        logFactory.i(TAG, "Verify gesture");
        YESsafeResultBean resultBean = YESsafeManager.getInstance(mContext).checkPin(tag, gesture, pinType);
        logFactory.il(TAG, "Verify gesture end");
        return resultBean;
    }

    /**
     * Enrolling Face ID
     *
     */
    public YESsafeResultBean faceEnroll(String tag, byte[] data, HashMap<String, String> params,
                                             int maxFailed, int maxLock, int lockTime) throws Exception {
        if (StringUtils.isEmpty(tag)) tag = DeviceId.getAndroidId(mContext);
        // Only 0 is replaced by a default here. Negative values are passed on, because faceEnroll
        // has no range check like enablePIN.
        if (maxFailed == 0) maxFailed = YESTokenAPIConstant.maxFailed;
        if (maxLock == 0) maxLock = YESTokenAPIConstant.maxLock;
        if (lockTime == 0) lockTime = YESTokenAPIConstant.lockSec;

        // The lock time arrives in seconds and is passed on in milliseconds, so 30 becomes 30000.
        // This is int arithmetic, so values above 2147483 seconds wrap around.
        return FaceManager.getInstance(mContext).enrollFace(tag, data, params, maxFailed, maxLock, lockTime * 1000);
    }

    /**
     * Initialising Third-partied Facial Component
     */
    public void initThirdPartyFacial(Context context, String license) throws Exception {
        // This uses the caller's context as given, not the stored application context. It is a
        // static call, independent of getInstance.
        FaceManager.init2(context, license);
    }

    /**
     * Face comparison with target face and source face
     */
    public YESsafeResultBean faceCompare(String targetFace, byte[] sourceFace, float fMatchScore, HashMap<String, String> params) throws Exception {
        // An empty targetFace falls back to the Android ID, the same value the other methods use
        // as the default tag.
        if (StringUtils.isEmpty(targetFace)) targetFace = DeviceId.getAndroidId(mContext);

        return FaceManager.getInstance(mContext).verifyLogin(targetFace, sourceFace, fMatchScore, params);
    }


    /**
     * Update Face ID
     */
    public YESsafeResultBean faceUpdate(byte[] oldFaceId, byte[] newFaceId, float fMatchScore, HashMap<String, String> params,
                                        HashMap<String, String> ps) throws Exception {


        return FaceManager.getInstance(mContext).updateFace(oldFaceId, newFaceId, fMatchScore, params, ps);
    }

    /**
     * Removing Face ID
     */
    public YESsafeResultBean faceRevoke() throws Exception {
        try {
            // Any exception from revokeFace is turned into a bean with code -10601, and the
            // exception message is dropped. Callers must check the code because nothing is thrown.
            return FaceManager.getInstance(mContext).revokeFace();
        } catch (Exception e) {
            YESsafeResultBean bean = new YESsafeResultBean();
            bean.setCode(YESTokenAPIConstant.YESSAFE_FACE_INIT_FAILED);
            return bean;
        }
    }

    /**
     * Generate contextual info; location permission must be granted first.
     */
    public void generateContextualInfo(final GenerateContextualInfoCallback callback) throws Exception {
        // Either fine or coarse location is enough. The call fails only when neither permission
        // has been granted.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // This is unchecked, so it reaches the caller even though the method already declares
            // Exception.
            throw new RuntimeException("Please apply for location permission from the user first.");
        }
        YESsafeManager.getInstance(mContext).generateContextualInfo(callback);
    }

    /**
     * Get device ID
     */
    public String getDeviceID() throws Exception {
        YESsafeManager.getInstance(mContext);
        return YESsafeManager.getDeviceId();
    }

    /**
     * Get SDK Version
     */
    public String getVersion() throws Exception {
        YESsafeManager.getInstance(mContext);
        return YESsafeManager.getSdkVersion();
    }

    /**
     * Deleting all SDK data
     */
    public void clearSDKData(String tag) throws Exception {

        logFactory.i(TAG, "Clear SDK Data");
        // The tag is passed as given, with no Android ID fallback. An exception from switchUser
        // escapes before face data is touched and before the session is closed.
        YESsafeManager.getInstance(mContext).switchUser(tag);

        try {
            // Face deletion errors are only logged, so the session below is still closed. The face
            // check uses the SecurityHelper that initLog set up.
            if (SecurityHelper.isFaceBiometricsAvailable(mContext)) {
                FaceManager.getInstance(mContext).deleteUserFace(tag);
            }

        } catch (Exception e) {
            logFactory.e(TAG, "Exception=" + e.getMessage());
        }
        logFactory.il(TAG, "Clear SDK Data end");
        YESsafeManager.getInstance(mContext);
        YESsafeManager.closeSession();
    }

    /**
     * close SDK
     */
    public void close() throws Exception {
        YESsafeManager.getInstance(mContext);
        YESsafeManager.closeSession();
    }

    /**
     * Check rooted device
     */
    public boolean detectRoot() throws Exception {
        YESsafeManager.getInstance(mContext);
        return YESsafeManager.isDeviceRooted();
    }

    /**
     * Getting device Security Info
     */
    public YESsafeDeviceSecInfo getDeviceSecurityInfo() throws Exception {
        YESsafeManager.getInstance(mContext);
        return YESsafeManager.getDeviceSecurityInfo();
    }

    /**
     * Enrolling User PIN
     */
    public YESsafeResultBean enablePIN(String tag, String pin, int maxFailed, int maxLocked, int lockTime) throws Exception {
        logFactory.i(TAG, "Enable pin");
        int pinType = CallType.PIN.ordinal();
        if (StringUtils.isEmpty(tag)) tag = DeviceId.getAndroidId(mContext);

        // A value of 0 means the default. A negative value stops the method with code -10001 and
        // never reaches createPin. The checks run in order, so only the first negative field is
        // reported.
        if (maxFailed == 0) {
            maxFailed = YESTokenAPIConstant.maxFailed;
        } else if (maxFailed < 0) {
            YESsafeResultBean bean = new YESsafeResultBean();
            bean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
            logFactory.il(TAG, "Enable pin failed, because the value of maxFailed is negative. (" + maxFailed + ")");
            return bean;
        }

        if (maxLocked == 0) {
            maxLocked = YESTokenAPIConstant.maxLock;
        } else if (maxLocked < 0) {
            YESsafeResultBean bean = new YESsafeResultBean();
            bean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
            logFactory.il(TAG, "Enable pin failed, because the value of maxLock is negative. (" + maxLocked + ")");
            return bean;
        }

        if (lockTime == 0) {
            lockTime = YESTokenAPIConstant.lockSec;
        } else if (lockTime < 0) {
            YESsafeResultBean bean = new YESsafeResultBean();
            bean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
            logFactory.il(TAG, "Enable pin failed, because the value of lockSec is negative. (" + lockTime + ")");
            return bean;
        }

        // Seconds are converted to milliseconds for createPin, so 30 becomes 30000. This is int
        // arithmetic and wraps above 2147483 seconds.
        lockTime = lockTime * 1000;
        YESsafeResultBean resultBean = YESsafeManager.getInstance(mContext).createPin(tag, pin, maxFailed, maxLocked, lockTime, pinType);
        logFactory.il(TAG, "Enable pin end");
        return resultBean;
    }


    /**
     * Enrolling User Gesture
     */
    public YESsafeResultBean enableGesture(String tag, String pin, int maxFailed, int maxLocked, int lockTime) throws Exception {
        // This uses the same createPin and the same checks as enablePIN. Only the CallType ordinal
        // differs.
        int pinType = CallType.GESTURE.ordinal();

        logFactory.i(TAG, "Enable gesture");
        if (StringUtils.isEmpty(tag)) tag = DeviceId.getAndroidId(mContext);
        if (maxFailed == 0) {
            maxFailed = YESTokenAPIConstant.maxFailed;
        } else if (maxFailed < 0) {
            YESsafeResultBean bean = new YESsafeResultBean();
            bean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
            logFactory.il(TAG, "Enable gesture failed, because the value of maxFailed is negative. (" + maxFailed + ")");
            return bean;
        }

        if (maxLocked == 0) {
            maxLocked = YESTokenAPIConstant.maxLock;
        } else if (maxLocked < 0) {
            YESsafeResultBean bean = new YESsafeResultBean();
            bean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
            logFactory.il(TAG, "Enable gesture failed, because the value of maxLock is negative. (" + maxLocked + ")");
            return bean;
        }

        if (lockTime == 0) {
            lockTime = YESTokenAPIConstant.lockSec;
        } else if (lockTime < 0) {
            YESsafeResultBean bean = new YESsafeResultBean();
            bean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
            logFactory.il(TAG, "Enable gesture failed, because the value of lockSec is negative. (" + lockTime + ")");
            return bean;
        }

        // As in enablePIN, seconds become milliseconds, so 30 becomes 30000. Values above 2147483
        // seconds wrap around.
        lockTime = lockTime * 1000;
        YESsafeResultBean resultBean = YESsafeManager.getInstance(mContext).createPin(tag, pin, maxFailed, maxLocked, lockTime, pinType);
        logFactory.il(TAG, "Enable gesture end");
        return resultBean;
    }


    /**
     * Modify PIN
     */
    public YESsafeResultBean modifyPIN(String oldPin, String pin) throws Exception {
        int pinType = CallType.PIN.ordinal();
        logFactory.i(TAG, "Modify pin");
        // No tag is passed, so modifyPin works on whatever user YESsafeManager currently holds.
        YESsafeResultBean resultBean = YESsafeManager.getInstance(mContext).modifyPin(oldPin, pin, pinType);
        logFactory.il(TAG, "Modify pin end");
        return resultBean;
    }

    /**
     * Modify gesture
     */
    public YESsafeResultBean modifyGesture(String oldGesture, String gesture) throws Exception {
        int pinType = CallType.GESTURE.ordinal();

        logFactory.i(TAG, "Modify gesture");
        YESsafeResultBean resultBean = YESsafeManager.getInstance(mContext).modifyPin(oldGesture, gesture, pinType);
        logFactory.il(TAG, "Modify gesture end");
        return resultBean;
    }

    /**
     * Remove user PIN
     */
    public YESsafeResultBean disablePIN() throws Exception {
        int pinType = CallType.PIN.ordinal();

        logFactory.i(TAG, "Disable pin");
        // Only the login method of this type is removed. Gesture uses the same call with the
        // GESTURE ordinal.
        YESsafeResultBean resultBean = YESsafeManager.getInstance(mContext).deleteLoginMethod(pinType);
        logFactory.il(TAG, "Disable pin end");
        return resultBean;
    }


    public YESsafeResultBean disableBiometric() throws Exception {
        logFactory.i(TAG, "Disable biometric");
        YESsafeResultBean resultBean = FingerprintManager2.getInstance(mContext).disableFingerprint();
        logFactory.il(TAG, "Disable biometric end");
        return resultBean;
    }

    public void enableBiometric(
            FragmentActivity fragmentActivity,
            String tag,
            CallBackResult callBackResult
    ) throws Exception {
        logFactory.i(TAG, "Enable biometric ");
        // This is face-only: the fingerprint flag is false and the face flag is true. The public
        // overload is resolved by its three-argument signature, distinct from the private
        // five-argument form.
        enableBiometric(false, true, fragmentActivity, tag, callBackResult);
    }

    public void loginBiometric(
            FragmentActivity fragmentActivity,
            String tag,
            CallBackResult callBackResult) throws Exception {
        logFactory.i(TAG, "Login biometric");
        // The face flag is true and the fingerprint flag is false, the mirror of loginFingerprint
        // with its face flag false.
        loginBiometric(false, true, fragmentActivity, tag, callBackResult);
    }

    private void enableBiometric(boolean isFingerPrint, boolean isFacePrint, FragmentActivity fragmentActivity, String tag, CallBackResult callBackResult) throws Exception {
        // An empty tag falls back to the Android ID, matching loginBiometric so that both paths
        // use the same tag.
        if (StringUtils.isEmpty(tag)) tag = DeviceId.getAndroidId(mContext);
        FingerprintManager2.getInstance(mContext).initializeFingerprint(isFingerPrint, isFacePrint, fragmentActivity, tag, callBackResult);
    }

    /**
     * Remove user gesture
     */
    public YESsafeResultBean disableGesture() throws Exception {
        int pinType = CallType.GESTURE.ordinal();

        logFactory.i(TAG, "Disable gesture");
        YESsafeResultBean resultBean = YESsafeManager.getInstance(mContext).deleteLoginMethod(pinType);
        logFactory.i(TAG, "Disable gesture");
        return resultBean;
    }

    /**
     * Prepare for token activation.
     */
    public YESsafeResultBean preTokenActivation() throws Exception {
        logFactory.i(TAG, "preTokenActivation");
        // Activation preparation is key pair generation. Code 0 only selects the log message, and
        // the bean is returned either way.
        YESsafeResultBean resultBean = TokenManager.getInstance(mContext).generateKeyPair();

        if (resultBean.getCode() == 0) {
            logFactory.i(TAG, " Download token successful");
        } else {
            logFactory.i(TAG, " Download token failed");
        }
        logFactory.il(TAG, "preTokenActivation end");
        return resultBean;
    }

    /**
     * Refresh the SDK state.
     */
    public YESsafeResultBean refresh() throws Exception {
        YESsafeManager.getInstance(mContext);
        // Like the other static YESsafeManager calls, this must follow getInstance with mContext.
        return YESsafeManager.refreshSession();
    }

    /**
     * Callback receiving the generated contextual info.
     */
    public interface GenerateContextualInfoCallback {
        void onGenerated(YESsafeResultBean yessafeResultBean);
    }

}
