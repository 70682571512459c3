/*
 * Wraps the YESsafe SDK singleton in static helpers for token activation and lookup, OTP
 * generation, PIN and fingerprint management, and clearing SDK data. Every synchronous helper
 * catches any exception and turns it into a response with code -1, so callers check code rather
 * than catch, and 0 is treated as success throughout. The fingerprint helpers are asynchronous and
 * report through CallbackResult instead of returning. enablePIN, resetPIN, verifyPIN and
 * loginFingerprint first call close or disablePIN, and the code that first step records is
 * overwritten by the main call's result.
 */
package com.brarator.isprint.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.brarator.isprint.model.ResultResponse;
import com.brarator.isprint.model.ResultUserTokenSnResponse;
import com.brarator.isprint.model.TokenESAKeyResponse;
import com.brarator.isprint.model.UserPIN;
import com.brarator.isprint.model.UserTokenOtp;
import com.galtenex.vccard.bean.YESsafeDeviceSecInfo;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.yessafe.sdk.YESsafeSDK;

public class ISprintApi {

    /**
     * Fixed salt passed to every token call here (activation, token lookup and OTP), so the same
     * value reaches the SDK on each path.
     */
    private static final String salt = "123456";

    /**
     * 激活Token
     */
    public static ResultUserTokenSnResponse activateToken(Context context, String userId, String activeCode) {
        ResultUserTokenSnResponse result = new ResultUserTokenSnResponse();
        try {
            YESsafeSDK yeSsafeSDK = YESsafeSDK.getInstance(context.getApplicationContext());
            // Activation yields the new token's serial number; on code 0 that serial is used at
            // once to fetch the token JSON with the same salt.
            YESsafeResultBean yesSafeReultBean = yeSsafeSDK.activateTokenEx(userId, activeCode, salt);
            result.code = yesSafeReultBean.getCode();
            if (0 == result.code) {
                YESsafeResultBean tokenInfo = yeSsafeSDK.getTokenEx(yesSafeReultBean.getSerialNumber(), salt);
                result.code = tokenInfo.getCode();
                // sn and tokenJson are filled only when both SDK calls return 0; otherwise the
                // failing step's code passes through, e.g. activation 0 then lookup -5 gives code
                // -5 with no sn.
                if (0 == result.code) {
                    result.tokenJson = tokenInfo.getTokenJSON();
                    result.sn = yesSafeReultBean.getSerialNumber();
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null context, becomes code -1 with the exception
            // message in msg.
            result.code = -1;
            result.msg = e.getMessage();
        }
        return result;
    }

    /**
     * 激活Token前获取公钥
     */
    public static TokenESAKeyResponse beforeTokenActivation(Context context) {
        TokenESAKeyResponse result = new TokenESAKeyResponse();
        try {
            YESsafeSDK yeSsafeSDK = YESsafeSDK.getInstance(context.getApplicationContext());
            // The public key and key id are copied only when the SDK's code is 0.
            YESsafeResultBean key = yeSsafeSDK.preTokenActivation();
            result.code = key.getCode();
            if (0 == result.code) {
                result.publicKey = key.getPublicKey();
                result.keyId = key.getKeyID();
            }
        } catch (Exception e) {
            result.code = -1;
            result.msg = e.getMessage();
        }
        return result;
    }

    /** 清除SDK数据 */
    public static ResultResponse<String> clearData(Context context, String userId) {
        ResultResponse<String> result = new ResultResponse<>();
        try {
            // clearSDKData's outcome isn't inspected: code is 0 whenever it returns without
            // throwing.
            YESsafeSDK.getInstance(context).clearSDKData(userId);
            result.code = 0;
        } catch (Exception e) {
            result.code = -1;
        }
        return result;
    }

    /** 禁用指纹 */
    public static ResultResponse<String> disableFingerprint(Context context) {
        ResultResponse<String> result = new ResultResponse<>();
        try {
            YESsafeResultBean fingerPrintResult = YESsafeSDK.getInstance(context.getApplicationContext()).disableFingerprint();
            result.code = fingerPrintResult.getCode();
        } catch (Exception e) {
            result.code = -1;
        }
        return result;
    }

    /** 启用指纹 */
    public static void enableFingerprint(Activity activity, boolean isActivity,
                                         String userId, final CallbackResult callbackResult) {
        final ResultResponse<String> result = new ResultResponse<>();
        try {
            YESsafeSDK ysdk = YESsafeSDK.getInstance(activity.getApplicationContext());
            // The cast needs a FragmentActivity; any other Activity throws ClassCastException,
            // which the catch turns into an immediate callback. On an SDK response, only its code
            // is copied into result, along with its request and function ids.
            ysdk.enableFingerprint(isActivity, (FragmentActivity) activity, userId, (yeSsafeReultBean, requestID, funcID) -> {
                result.code = yeSsafeReultBean.getCode();
                callbackResult.returnYESsafeResultBean(result, requestID, funcID);
            });
        } catch (Exception e) {
            result.code = -1;
            // Setup failures are reported synchronously on the calling thread with requestId -1
            // and an empty funcId.
            callbackResult.returnYESsafeResultBean(result, -1, "");
        }
    }

    /** 开启PIN码 */
    public static ResultResponse<String> enablePIN(Context context, UserPIN userPIN) {
        ResultResponse<String> result = new ResultResponse<>();
        try {
            // A failure to close sets -1, but the next block overwrites it with enablePIN's code,
            // so a failed close does not stop the PIN from being enabled.
            YESsafeSDK.getInstance(context).close();
        } catch (Exception e) {
            result.code = -1;
        }

        try {
            // A null userPIN throws inside this try and yields -1.
            String userId = userPIN.id;
            String pin = userPIN.pin;
            int maxFailed = userPIN.maxFailed;
            int maxLock = userPIN.maxLock;
            int lockSec = userPIN.lockSec;
            YESsafeResultBean yesSafeResultBean =
                    YESsafeSDK.getInstance(context).enablePIN(userId, pin, maxFailed, maxLock, lockSec);
            result.code = yesSafeResultBean.getCode();
        } catch (Exception e) {
            result.code = -1;
        }
        return result;
    }

    /** 获取设备安全信息 */
    public static YESsafeDeviceSecInfo getDeviceSecInfo(Context context) {
        // Returns null rather than a response object on any exception, so callers must handle
        // null, as CommentDeviceIdBizImpl does.
        YESsafeDeviceSecInfo info = null;
        try {
            info = YESsafeSDK.getInstance(context.getApplicationContext()).getDeviceSecurityInfo();
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /** 获取Token信息 */
    public static ResultUserTokenSnResponse getTokenEx(Context context, String serialNumber) {
        ResultUserTokenSnResponse result = new ResultUserTokenSnResponse();
        try {
            YESsafeSDK yeSsafeSDK = YESsafeSDK.getInstance(context.getApplicationContext());
            // Same lookup as activateToken's second step, for an already known serial; tokenJson
            // is set only on code 0.
            YESsafeResultBean yesSafeReultBean = yeSsafeSDK.getTokenEx(serialNumber, salt);
            result.code = yesSafeReultBean.getCode();
            if (0 == result.code) {
                result.tokenJson = yesSafeReultBean.getTokenJSON();
            }
        } catch (Exception e) {
            result.code = -1;
            result.msg = e.getMessage();
        }
        return result;
    }

	/** 获取token信息 */
	public static String getTokenInfo(Context context, String sn) {
		try {
			// Unlike getTokenEx, this returns the raw JSON string without reading the SDK's result
			// code; an empty or null serial, or any exception, gives null.
			if (!TextUtils.isEmpty(sn)) {
				String publicSalt = salt;
				YESsafeSDK ySdk = YESsafeSDK.getInstance(context);
				YESsafeResultBean yesRBean = ySdk.getTokenEx(sn, publicSalt);
				return yesRBean.getTokenJSON();
			} else {
				return null;
			}
		}catch (Exception e) {
			return null;
		}
	}
	
    /** 指纹登录 */
    public static void loginFingerprint(Activity activity, boolean isActivity,
                                        String userId, final CallbackResult callbackResult) {
        ResultResponse<String> result = new ResultResponse<>();
        try {
            // The -1 recorded if closing fails is replaced when the SDK callback reports its own
            // code.
            YESsafeSDK.getInstance(activity.getApplicationContext()).close();
        } catch (Exception e) {
            result.code = -1;
        }
        try {
            YESsafeSDK.getInstance(activity.getApplicationContext()).loginFingerprint(isActivity, (FragmentActivity) activity,
                    userId, (yesSafeReultBean, requestID, functionID) -> {
                        result.code = yesSafeReultBean.getCode();
                        callbackResult.returnYESsafeResultBean(result, requestID, functionID);
                    });
        } catch (Exception e) {
            result.code = -1;
            callbackResult.returnYESsafeResultBean(result, -1, "");
        }
    }

    /** 修改PIN码 */
    public static ResultResponse<String> modifyPIN(Context context, String oldPin, String newPin) {
        ResultResponse<String> result = new ResultResponse<>();
        try {
            YESsafeSDK ysdk = YESsafeSDK.getInstance(context);
            // Unlike enablePIN and verifyPIN, no close is done first; the SDK's code is returned
            // unchanged.
            YESsafeResultBean yesSafeResultBean = ysdk.modifyPIN(oldPin, newPin);
            result.code = yesSafeResultBean.getCode();
        } catch (Exception e) {
            result.code = -1;
        }
        return result;
    }

    /** 重置PIN码 */
    public static ResultResponse<String> resetPIN(Context context, UserPIN userPIN) {
        ResultResponse<String> result = new ResultResponse<>();
        try {
            YESsafeSDK yeSsafeSDK = YESsafeSDK.getInstance(context);
            // The current PIN is disabled before a new one is enabled with the given settings; a
            // failure here is overwritten by the second step's code.
            yeSsafeSDK.disablePIN();
        } catch (Exception e) {
            result.code = -1;
        }

        try {
            String userId = userPIN.id;
            String pin = userPIN.pin;
            int maxFailed = userPIN.maxFailed;
            int maxLock = userPIN.maxLock;
            int lockSec = userPIN.lockSec;

            YESsafeSDK yeSsafeSDK = YESsafeSDK.getInstance(context);
            YESsafeResultBean yesSafeResultBean =
                    yeSsafeSDK.enablePIN(userId, pin, maxFailed, maxLock, lockSec);
            result.code = yesSafeResultBean.getCode();
        } catch (Exception e) {
            result.code = -1;
        }
        return result;
    }

    /**
     * 生成OTP
     */
    public static ResultResponse<UserTokenOtp> generateOTPEx(Context context, String sn) {
        ResultResponse<UserTokenOtp> result = new ResultResponse<>();
        try {
            YESsafeSDK yeSsafeSDK = YESsafeSDK.getInstance(context);
            // Requests a TOTP for the token with the given serial, using the shared salt.
            YESsafeResultBean tokenInfo = yeSsafeSDK.generateOTPEx(sn,
                    "TOTP", "", salt, null);
            result.code = tokenInfo.getCode();
            if (0 == result.code) {
                // On code 0, msg holds a new UserTokenOtp with the OTP and the serial it came
                // from; on a non-zero code, msg stays unset.
                UserTokenOtp userToken = new UserTokenOtp();
                result.msg = userToken;
                result.msg.otp = tokenInfo.getOtp();
                result.msg.sn = sn;
            }
        } catch (Exception e) {
            // Cleared so an exception after the object was attached never returns a half-filled
            // OTP.
            result.msg = null;
            result.code = -1;
        }
        return result;
    }

    /** 验证PIN码 */
    public static ResultResponse<UserPIN> verifyPIN(Context context, UserPIN userPIN) {
        ResultResponse<UserPIN> result = new ResultResponse<>();
        try {
            YESsafeSDK.getInstance(context).close();
        } catch (Exception e) {
            result.code = -1;
        }

        try {
            YESsafeSDK yeSsafeSDK = YESsafeSDK.getInstance(context);
            YESsafeResultBean yesSafeResultBean = yeSsafeSDK.verifyPIN(userPIN.id, userPIN.pin);
            result.code = yesSafeResultBean.getCode();
            // The lock and failure settings are copied into msg whatever the code is, so they can
            // be read after a failed verification too; id and pin are not copied back.
            result.msg = new UserPIN();
            result.msg.lockSec = yesSafeResultBean.getLockSec();
            result.msg.maxFailed = yesSafeResultBean.getMaxFailed();
            result.msg.maxLock = yesSafeResultBean.getMaxLock();
        } catch (Exception e) {
            result.code = -1;
        }
        return result;
    }

    /** 撤销人脸 */
    public static ResultResponse<String> faceRevoke(Context context) {
        ResultResponse<String> result = new ResultResponse<>();
        try {
            YESsafeSDK.getInstance(context).faceRevoke();
            result.code = 0;
        } catch (Exception e) {
            result.code = -1;
        }
        return result;
    }

    public interface CallbackResult{
        /**
         * Receives an asynchronous fingerprint outcome: result.code is the SDK's code or -1, with
         * the SDK's ids or -1 and an empty string when setup failed.
         */
        void returnYESsafeResultBean(ResultResponse<String> result, int requestId, CharSequence funcId);
    }
}
