/*
 * Runs fingerprint enrolment, fingerprint login and fingerprint removal for one user on top of the
 * session and secret storage inherited from AuthSessionBase. Enrolment and login first run
 * synchronous checks that report a failure straight to the caller's CallBackResult. If the checks
 * pass, they hand a crypto prompt to FingerprintHelper, and its AuthCallback receives a Cipher. At
 * enrolment that Cipher encrypts the session's random key into a saved SecretObjectBean; at login
 * it decrypts the stored key and rebuilds the session. Each callback branch reports a result code,
 * dismisses the helper's dialog and clears its in-progress flag. Removal is synchronous and
 * returns its result, while stopAuthentication cancels a running prompt through the helper held in
 * the shared field.
 */
package app.face;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.galtenex.biometric.BiometricType;
import com.galtenex.callback.CallType;
import com.galtenex.handle.CallBackResult;
import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.vccard.bean.SecretObjectBean;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;

import javax.crypto.Cipher;

import org.json.JSONObject;

import app.biometric.BiometricAuthResult;
import app.crypto2.AuthCallback;
import app.crypto2.FingerprintHelper;
import app.crypto2.KeyStoreManager;
import crypto.auth.SecurityHelper;

/**
 * Lazily created singleton; the context and logger are static, so every caller shares the state
 * captured on first creation.
 */
public class FingerprintManager2 extends AuthSessionBase {

    // 日志标签
    public static String TAG4 = "YESsafe";

    /**
     * Set only by the constructor, so it keeps the context passed to the first getInstance call
     * for the life of the process.
     */
    public static Context appContext4; // 应用上下文
    /**
     * Replaced by every enrolment or login call and read by the anonymous callbacks and by
     * stopAuthentication, so a newer flow overrides the helper that an earlier flow's callbacks
     * will touch.
     */
    FingerprintHelper helper;
    /**
     * Obtained once from the first context and shared by every method, including callbacks that
     * run after the calling method has returned.
     */
    static LogFactory log;

    /**
     * Guarded by the synchronized getInstance; never reset, so the constructor runs at most once.
     */
    static FingerprintManager2 instance; // FingerprintManager2 实例

    // 私有构造函数，用于应用上下文的初始化
    private FingerprintManager2(Context context) {
        // The base class receives the same context, so inherited session helpers and this class
        // start from one context.
        super(context);
        appContext4 = context;
        log = LogUtils.getInstall(appContext4);
    }

    // 獲取 FingerprintManager2 的單例实例
    public static synchronized FingerprintManager2 getInstance(Context context) {
        // The context argument is ignored on every call after the first, because the existing
        // instance is returned unchanged.
        if (instance == null) {
            instance = new FingerprintManager2(context);
        }
        return instance;
    }

    // 初始化指紋認證
    public void initializeFingerprint(boolean isCrypto, boolean isCheckFloor, final FragmentActivity fragment,
                                      final String userid, final CallBackResult callBackResult) throws Exception {
        // The inherited callType is set before any AuthSessionBase call in this flow, and the
        // other public methods do the same.
        callType = CallType.FINGER;
        // 檢查硬件和系統是否支援生物辨識
        boolean isSupportHardwareKeyStore = SecurityHelper.isKeyHardwareBacked(appContext4);
        // isCheckFloor goes both to this capability check and later to authenticate, so both steps
        // apply the same rule to the device.
        boolean canUseBiometrics = SecurityHelper.canUseBiometrics(appContext4, isCheckFloor);

        YESsafeResultBean yesSafeResultBean = new YESsafeResultBean();
        // 檢查是否支援生物辨識
        if (!isSupportHardwareKeyStore || !canUseBiometrics) {
            yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_DISABLE);
            log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_DISABLE)");
            callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
            return;
        }
        // 開始生物辨識驗證之前，先進行基本檢查
        if (!isSessionEmpty()) {
            // Any non-zero code from session verification is returned to the caller unchanged.
            yesSafeResultBean = AuthSessionBase.verifySession(appContext4);
            if (yesSafeResultBean.getCode() != 0) {
                log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode());
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                return;
            }
            // Whatever non-zero code the user check gives is overwritten with USER_NOT_MATCH, so
            // callers see one code for every user mismatch.
            yesSafeResultBean = AuthSessionBase.verifySessionUser(appContext4, userid);
            if (yesSafeResultBean.getCode() != 0) {
                yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_USER_NOT_MATCH);
                log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_USER_NOT_MATCH)");
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                return;
            }
            // A non-empty stored secret for this userid means fingerprint is already enrolled, so
            // enrolling again is refused with EXISTS.
            if (StringUtils.isNotEmpty(AuthSessionBase.loadSecretJson(userid, appContext4))) {
                yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_EXISTS);
                log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_EXISTS)");
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                return;
            }
        } else {
            if (StringUtils.isNotEmpty(AuthSessionBase.loadSecretJson(userid, appContext4))) {
                yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_EXISTS);
                log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_EXISTS)");
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                return;
            }
            // Both an empty key and an exception from generateRandomKey give WBC_CRYPTION_FAILED,
            // and in both cases no session is created.
            String RandomKey = null;
            try {
                RandomKey = generateRandomKey();
                if (StringUtils.isEmpty(RandomKey)) {
                    yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
                    log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode());
                    callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.e(TAG4, "Exception:\n" + SecurityHelper.stackTraceToString(e));
                yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                return;
            }
            // Create a session with the new random key
            createSession(userid, RandomKey, appContext4);
        }

        // 已完成基本檢查，開始生物辨識驗證
        log.d(TAG4);

        // 移除之前的init vector
        SharedPreferences.Editor editorPref = KeyStoreManager.getPreferences(fragment).edit();
        // Drops the stored FINGER_IV before prompting; commit writes synchronously, so the entry
        // is gone before authenticate starts.
        editorPref.remove("FINGER_IV");
        editorPref.commit();

        // Enrolment gets the helper from the fragment, whereas login uses the application context.
        helper = FingerprintHelper.getInstance(fragment);
        // The fourth argument is 0 here and 1 in loginFingerprint; apart from the context, that is
        // the only difference in how the two flows call authenticate.
        helper.authenticate(isCrypto, isCheckFloor, fragment, 0, "", new AuthCallback() {
            @Override
            public void onCryptoSucceeded(BiometricAuthResult biometricAuthResult, String sign) {
                YESsafeResultBean yesSafeResultBean = new YESsafeResultBean();
                try {
                    Cipher cipher = null;
                    // The Cipher unlocked by authentication comes from the fingerprint result or
                    // from the prompt result, depending on which biometric type produced it.
                    if (biometricAuthResult.getBiometricType() == BiometricType.FINGERPRINT) {
                        cipher = biometricAuthResult.getFingerprintResult().getCryptoObject().getCipher();
                    } else {
                        cipher = biometricAuthResult.getPromptResult().getCryptoObject().getCipher();
                    }
                    new JSONObject();
                    // The key read here is the one held by the session at callback time: either
                    // the verified existing session's key or the key just created in the
                    // no-session path.
                    String randomKey = getSessionRandomKey();
                    String StorageKey = getStorageKey(userid);
                    String gestureCodeEncrypt = encryptRandomKey(randomKey, "", StorageKey, userid, cipher);
                    log.d(TAG4, "Success to encrypt data by finger");
                    // The new secret starts with limits taken from the constants; the retry time
                    // is converted from seconds to milliseconds, so a lockSec of 30 would store
                    // 30000.
                    int finger_failedAttempts = YESTokenAPIConstant.maxFailed, finger_backoffTimes = YESTokenAPIConstant.maxLock, finger_nextretryTime = YESTokenAPIConstant.lockSec * 1000;
                    SecretObjectBean secretObjectBean = new SecretObjectBean(gestureCodeEncrypt, finger_failedAttempts,
                            finger_backoffTimes, finger_nextretryTime, 0, 0, userid);

                    // The encrypted key is saved first and the session is then recreated with the
                    // same plain key, so the session stays usable after enrolment.
                    saveSecret(secretObjectBean, appContext4);
                    createSession(userid, randomKey, appContext4);
                    log.d(TAG4, "Success to save data by finger");

                    yesSafeResultBean.setCode(0);
                    log.d(TAG4, "ResultCode= YESSAFE_SUCCESS (initializeFingerprint finished)");
                    log.il(TAG4, "Enable fingerprint end");

                    // Only this callback checks callBackResult for null; the other branches call
                    // it directly.
                    if (callBackResult != null) {
                        callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log.e(TAG4, "Exception:\n" + SecurityHelper.stackTraceToString(e));
                    yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_ENCRYPT_FAILED);
                    log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_ENCRYPT_FAILED)");
                    log.il(TAG4, "Enable fingerprint end");

                    if (callBackResult != null) {
                        callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                    }
                }
                // Runs after success or failure alike, so the dialog is closed and the helper can
                // start a new prompt.
                if (helper.authDialog != null) {
                    helper.authDialog.dismiss();
                }
                helper.authInProgress = false;
            }

            //使用者取消
            @Override
            public void onCancel() {
                // User cancellation is reported as USER_CANCEL with no vendor detail, and the
                // prompt is torn down in the same way as the other branches.
                YESsafeResultBean yesSafeResultBean = new YESsafeResultBean();
                yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_USER_CANCEL);
                log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_USER_CANCEL)");
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                if (helper.authDialog != null) {
                    helper.authDialog.dismiss();
                }
                if (helper != null) {
                    helper.authInProgress = false;
                }
                log.il(TAG4, "Enable fingerprint end");
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected fingerprint is reported at once and also ends the attempt, because
                // the dialog is dismissed and the in-progress flag is cleared.
                YESsafeResultBean yesSafeResultBean = new YESsafeResultBean();
                yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_AUTH_FAILED);
                log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_AUTH_FAILED)");
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                if (helper.authDialog != null) {
                    helper.authDialog.dismiss();
                }
                if (helper != null) {
                    helper.authInProgress = false;
                }
                log.il(TAG4, "Enable fingerprint end");
            }

            @Override
            public void onAuthenticationError(int errorCode, int vendorCode, CharSequence errString) {
                YESsafeResultBean yesSafeResultBean = new YESsafeResultBean();
                // Unlike the other branches, the platform's own error code becomes the result
                // code, and its vendor code and message are passed through to the caller.
                yesSafeResultBean.setCode(errorCode);
                log.d(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + " (onCustomerHelp)");
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, vendorCode, errString);
                if (helper.authDialog != null) {
                    helper.authDialog.dismiss();
                }

                if (helper != null) {
                    helper.authInProgress = false;
                }
            }

            @Override
            public void onAuthenticationHelp(int errorCode, int vendorCode, CharSequence errString) {
                // Help events are handled as final: the code and message are passed through, then
                // the dialog is closed and the attempt ends.
                YESsafeResultBean yesSafeResultBean = new YESsafeResultBean();
                yesSafeResultBean.setCode(errorCode);
                log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(onError)");
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, vendorCode, errString);

                if (helper.authDialog != null) {
                    helper.authDialog.dismiss();
                }

                if (helper != null) {
                    helper.authInProgress = false;
                }
                log.il(TAG4, "Enable fingerprint end");
            }

        });
    }

    // 開始指紋登入
    public void loginFingerprint(boolean isCrypto, boolean isCheckFloor, final FragmentActivity fragment, final String userid, final CallBackResult callBackResult) throws Exception {

        // Login needs the same hardware and biometric support as enrolment and reports DISABLE
        // without it.
        callType = CallType.FINGER;
        YESsafeResultBean yesSafeResultBean = null;
        // 檢查設備是否支持硬件密鑰存儲和生物辨識
        boolean isSupportHardwareKeyStore = SecurityHelper.isKeyHardwareBacked(appContext4);
        boolean canUseBiometrics = SecurityHelper.canUseBiometrics(appContext4, isCheckFloor);
        if (!isSupportHardwareKeyStore || !canUseBiometrics) {
            yesSafeResultBean = new YESsafeResultBean();
            yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_DISABLE);
            log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_DISABLE| has not SupportHardwareKeyStore)");
            callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
            log.il(TAG4, "Login fingerprint end");
            return;
        }

        // 檢查用戶是否已開啟指紋並且系統生物辨識是否有變更
        if (AuthSessionBase.isFingerUser(userid, appContext4)) {
            if (!SecurityHelper.isKeyUsable("FINGER_AES_KEYID", null)) {
                yesSafeResultBean = new YESsafeResultBean();
                yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_CHANGED);
                log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_CHANGED| system biometrics have been changed)");
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                log.il(TAG4, "Login fingerprint end");
                return;
            }
        } else {
            yesSafeResultBean = new YESsafeResultBean();
            yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_DISABLE);
            log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_DISABLE| has not fingerso)");
            callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
            log.il(TAG4, "Login fingerprint end");
            return;
        }

        // A fresh helper reference is stored, so stopAuthentication targets this login prompt.
        helper = FingerprintHelper.getInstance(appContext4);
        helper.authenticate(isCrypto, isCheckFloor, fragment, 1, "", new AuthCallback() {
            @Override
            public void onCryptoSucceeded(BiometricAuthResult biometricAuthResult, String sign) {
                YESsafeResultBean yesSafeResultBean = new YESsafeResultBean();
                try {
                    Cipher cipher = null;
                    if (biometricAuthResult.getBiometricType() == BiometricType.FINGERPRINT) {
                        cipher = biometricAuthResult.getFingerprintResult().getCryptoObject().getCipher();
                    } else {
                        cipher = biometricAuthResult.getPromptResult().getCryptoObject().getCipher();
                    }
                    // The stored JSON is parsed with Gson, and its encrypted key is decrypted with
                    // the unlocked Cipher and this user's storage key.
                    String secretJson = AuthSessionBase.loadSecretJson(userid, appContext4);
                    SecretObjectBean secretObjectBean = new Gson().fromJson(secretJson, SecretObjectBean.class);
                    log.d(TAG4, "Load the secureObj:***");
                    String encryptedKeyB64 = secretObjectBean.getEncrypted_key();
                    log.d(TAG4, "Decrypting the data With pin");
                    String randomKey = decryptRandomKey(encryptedKeyB64, "", getStorageKey(userid), userid, cipher);
                    log.i(TAG4, "Decrypting the data Successful");
                    // After a successful decryption, the failed-attempt count and the value passed
                    // to setNextRetryTime are both reset to 0, and the updated object is saved
                    // before the session is rebuilt.
                    int finger_failedAttempts_init = 0, finger_backoffTimes_init = 0;
                    secretObjectBean.setFailedAttempts(finger_failedAttempts_init);
                    secretObjectBean.setNextRetryTime(finger_backoffTimes_init);
                    AuthSessionBase.saveSecretObject(secretObjectBean, appContext4);
                    // The session is rebuilt with the decrypted key, which is what makes the user
                    // logged in for later session checks.
                    createSession(userid, randomKey, appContext4);
                    yesSafeResultBean.setCode(0);
                    log.il(TAG4, "Login fingerprint end");
                    if (callBackResult != null) {
                        callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log.e(TAG4, "Exception:\n" + SecurityHelper.stackTraceToString(e));
                    yesSafeResultBean = new YESsafeResultBean();
                    // A decryption failure is reported as INVALIDATED when the helper detects
                    // changed fingerprints, and as DECRYPT_FAILED otherwise.
                    if (FingerprintHelper.hasChangedFingerprints(appContext4)) {
                        yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_INVALIDATED);
                        log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_INVALIDATED|fingerIsChange)");
                    } else {
                        yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_DECRYPT_FAILED);
                        log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_DECRYPT_FAILED)");
                    }
                    if (callBackResult != null) {
                        callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                    }
                } finally {
                    // The finally block closes the dialog and clears the in-progress flag on both
                    // the success path and the exception path.
                    if (helper.authDialog != null) {
                        helper.authDialog.dismiss();
                    }
                    if (helper != null) {
                        helper.authInProgress = false;
                    }
                }
            }
            //使用者取消
            @Override
            public void onCancel() {
                // Cancellation during login gives the same USER_CANCEL result as during enrolment.
                YESsafeResultBean yesSafeResultBean = new YESsafeResultBean();
                yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_USER_CANCEL);
                log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_USER_CANCEL)");
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                if (helper.authDialog != null) {
                    helper.authDialog.dismiss();
                }
                if (helper != null) {
                    helper.authInProgress = false;
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected fingerprint during login ends the attempt; the stored secret and its
                // counters are not changed here.
                YESsafeResultBean yesSafeResultBean = new YESsafeResultBean();
                yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_AUTH_FAILED);
                log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_AUTH_FAILED)");
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, -1, null);
                if (helper.authDialog != null) {
                    helper.authDialog.dismiss();
                }
                if (helper != null) {
                    helper.authInProgress = false;
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, int vendorCode, CharSequence errString) {
                YESsafeResultBean yesSafeResultBean = new YESsafeResultBean();
                // The platform error code and vendor details are forwarded unchanged, as in the
                // enrolment flow.
                yesSafeResultBean.setCode(errorCode);
                log.d(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(onCustomHelp)");
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, vendorCode, errString);
                if (helper.authDialog != null) {
                    helper.authDialog.dismiss();
                }
                if (helper != null) {
                    helper.authInProgress = false;
                }
            }

            @Override
            public void onAuthenticationHelp(int errorCode, int vendorCode, CharSequence errString) {
                YESsafeResultBean yesSafeResultBean = new YESsafeResultBean();
                // Help events also end the login attempt after their code and message are
                // forwarded.
                yesSafeResultBean.setCode(errorCode);
                log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(onError)");
                callBackResult.returnYESsafeResultBean(yesSafeResultBean, vendorCode, errString);
                if (helper.authDialog != null) {
                    helper.authDialog.dismiss();
                }
                if (helper != null) {
                    helper.authInProgress = false;
                }
            }
        });

    }

    // 關閉指紋認證
    public YESsafeResultBean disableFingerprint() {
        // Removal is synchronous: every outcome is returned directly rather than through a
        // callback.
        callType = CallType.FINGER;
        YESsafeResultBean yesSafeResultBean = new YESsafeResultBean();
        // 檢查是否存在有效的session
        if (isSessionEmpty()) {
            yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_SESSION_INVALID);
            log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_SESSION_INVALID)");
            return yesSafeResultBean;
        }
        // 驗證會話是否有效
        yesSafeResultBean = AuthSessionBase.verifySession(appContext4);
        // A failed session verification returns its own result bean and code.
        if (yesSafeResultBean.getCode() != 0) {
            yesSafeResultBean.setCode(yesSafeResultBean.getCode());
            log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode());
            return yesSafeResultBean;
        }
        // 驗證使用者是否匹配
        String userid = getSessionBean().getUserid();

        if (!isUserIdMatch(userid)) {
            yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_BIOMETRIC_USER_NOT_MATCH);
            log.e(TAG4, "ErrorCode=" + yesSafeResultBean.getCode() + "(YESSAFE_BIOMETRIC_USER_NOT_MATCH |userid=" + userid + ")");
            return yesSafeResultBean;
        }
        //是否已經有開其他功能的Pin, face or gesture

        if (AuthSessionBase.isLoginMethodMatch(appContext4)) {

            // When the inherited login-method check passes, removal is allowed only if the user
            // still has a PIN, face or gesture; otherwise ONLY_ONE_LOGIN_METHOD is returned. When
            // removal goes ahead on this path, the session key is cleared.
            if (!(AuthSessionBase.hasPinData(userid, appContext4) || AuthSessionBase.isFaceUser(userid, appContext4) || AuthSessionBase.hasGestureData(userid, appContext4))) {
                yesSafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_ONLY_ONE_LOGIN_METHOD);
                return yesSafeResultBean;
            } else {
                // 清除 session secret key
                AuthSessionBase.clearSessionKey();
            }

        }
        // 刪除 AES key
        KeyStoreManager authHelper = FingerprintHelper.getInstance(appContext4);
        // Deletes FINGER_AES_KEYID, the key that loginFingerprint tests with isKeyUsable, and the
        // FINGER_KEYID entry, then the user's stored secrets.
        authHelper.deleteKey("FINGER_AES_KEYID");
        authHelper.deleteKeyEntry("FINGER_KEYID");
        // 刪除相關機密數據
        clearSecretsForUser(appContext4, userid);
        // 移除init vector
        SharedPreferences.Editor editorPref = KeyStoreManager.getPreferences(appContext4).edit();
        // Also drops the stored FINGER_IV, so no fingerprint key, secret or IV is left behind
        // after removal.
        editorPref.remove("FINGER_IV");
        editorPref.commit();
        // 返回 YESsafe 結果
        log.d(TAG4, "ResultCode= YESSAFE_SUCCESS");
        // Success is reported only after the keys, secrets and IV have all been removed.
        yesSafeResultBean.setCode(0);
        return yesSafeResultBean;
    }

    // 停止指紋認證
    public void stopAuthentication() {
        // Does nothing until an enrolment or login call has stored a helper; after that it cancels
        // through the most recently stored helper.
        if (helper != null) {
            helper.cancelAuth();
        }
    }

}
