/*
 * Serves the web page's native bridge calls for a token SDK: handleEvent matches the action name
 * and runs one private handler, which checks the page parameters and replies through
 * H5BridgeContextKt. Device-side work (activation, OTP, PIN, fingerprint, clearing data) calls
 * ISprintApi directly on the calling thread. Server work runs inside
 * ISprintRpcApi.coroutineScopeIOLauncher and replies from that callback. Account flags live in
 * ISprintPreferences, the server session token in AppDataOptionModel, and tokenJsonMap carries
 * token data from getActiveCode to a later activateToken. Server calls need loginToGetSessionToken
 * to have stored a session token first, and most steps report an analytics event through
 * setReportParams.
 */
package com.brarator.sme.plugins;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.brarator.isprint.api.ISprintApi;
import com.brarator.isprint.api.ISprintErrorConstant;
import com.brarator.isprint.api.ISprintPreferences;
import com.brarator.isprint.api.ISprintRpcApi;
import com.brarator.isprint.api.token.TokenInfoBean;
import com.brarator.isprint.api.token.UserDevice;
import com.brarator.isprint.model.ResultResponse;
import com.brarator.isprint.model.ResultUserTokenSnResponse;
import com.brarator.isprint.model.TokenESAKeyResponse;
import com.brarator.isprint.model.UserPIN;
import com.brarator.isprint.model.UserTokenOtp;
import com.brarator.isprint.rmodel.ActivateToken;
import com.brarator.isprint.rmodel.ActivateTokenReq;
import com.brarator.isprint.rmodel.ActiveCode;
import com.brarator.isprint.rmodel.ActiveCodeReq;
import com.brarator.isprint.rmodel.CheckUser;
import com.brarator.isprint.rmodel.CheckUserReq;
import com.brarator.isprint.rmodel.NewActiveCode;
import com.brarator.isprint.rmodel.NewActiveCodeReq;
import com.brarator.isprint.rmodel.RegisterNewUser;
import com.brarator.isprint.rmodel.RegisterNewUserReq;
import com.brarator.isprint.rmodel.TokenSvLogin;
import com.brarator.isprint.rmodel.TokenSvLoginReq;
import com.brarator.isprint.rmodel.UnassignToken;
import com.brarator.isprint.rmodel.UnassignTokenReq;
import com.brarator.sme.core.cache.AppDataOptionModel;
import com.mpaas.mas.adapter.api.MPLogger;

import app.util.AppPreferences;
import app.util.DeviceInfoProvider;
import app.util.PushPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import app.cachestore.AppDataCache;

import app.bridge.BridgeResultBuilder;
import app.bridge.H5BridgeContextKt;
import app.bridge.H5EventFilterKt;

import logging.ResponseLogger;
import com.galtenex.library.YESTokenAPIConstant;

/**
 * Each instance keeps two pieces of state shared between handlers: the pending token JSON per user
 * and the event last passed to handleEvent. Everything else is read from or written to preferences
 * and caches on each call.
 */
@Keep
public class ISprintJSAPIImpl extends H5SimplePlugin {
    /**
     * Maps the page's "userId" to the token JSON returned by a successful getActiveCode.
     * doGetActiveCode writes it from the IO callback, activateToken reads it in handleEvent's
     * thread, and doActivateToken removes it from the IO callback, so a concurrent map is used. An
     * entry stays until activation succeeds on the server, so a repeated getActiveCode for the
     * same user overwrites it.
     */
    private final Map<String, String> tokenJsonMap = new ConcurrentHashMap<>();
    /**
     * Set at the start of handleEvent and cleared only when no action matches. setReportParams
     * reads its "userId" for USER_SEQUENCE_ID, so reports sent from async callbacks use whichever
     * event was stored most recently. When this is null, the resulting exception is caught in
     * setReportParams and only the error text is reported.
     */
    private H5Event event = null;

    /**
     * The failure counter is kept as a string under "biometricFailNum" in the app data cache and
     * treated as 0 when missing. For example, a stored "2" becomes 3, "3" is written back and 3 is
     * returned. Successful fingerprint enable or login resets it to "0". A non-numeric stored
     * value makes parseInt throw.
     */
    private static int biometricErrorInc() {
        String str = (String) AppDataCache.getCache().get("biometricFailNum");
        if (str == null) {
            str = "0";
        }
        int i = Integer.parseInt(str) + 1;
        AppDataCache.getCache().put("biometricFailNum", String.valueOf(i));
        return i;
    }

    /**
     * Builds a fresh account item with the PIN flag set to 1, the serial from the activation
     * result, the org id and name, and the biometric flag the caller passes in. It then saves the
     * item through the preferences object it is given. It is static so the syncAction lambda in
     * doActivateToken can call it with the preferences handed to that lambda.
     */
    public static void saveActivatedAccount(Activity activity, String userId, ResultUserTokenSnResponse activateTokenResponse, String orgId, String orgName, int isBiometric, ISprintPreferences preferences) {
        preferences.saveAccountItem(activity, new ISprintPreferences.AccountItem().setUserId(userId).setIsOpenPin(1).setSerialNum(activateTokenResponse.sn).setOrgId(orgId).setCompanyName(orgName).setIsOpenBiometricAuthentication(isBiometric));
    }

    @Override // com.alipay.mobile.h5container.api.H5SimplePlugin
    public void onPrepare(H5EventFilter h5EventFilter) {
        // The superclass runs its preparation first, then ISprintJSAPI is registered on the same
        // filter through the Kotlin extension, which decides which actions reach handleEvent.
        super.onPrepare(h5EventFilter);
        H5EventFilterKt.registerEventFilter(h5EventFilter, new ISprintJSAPI());
    }

    /**
     * Posts an empty login request on the IO coroutine. An empty reply gives a bare failure. Code
     * "0000" stores result.sessionToken and replies success with the service message. Any other
     * code, or any exception (bad JSON, missing "result"), replies failure with the message. Every
     * later server handler reads the token that is stored here.
     */
    private void loginToGetSessionToken(final Activity activity, final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        ISprintRpcApi.INSTANCE.coroutineScopeIOLauncher(TokenSvLogin.class, given -> {
            TokenSvLogin tokenSvLogin = (TokenSvLogin) given;
            try {
                String res = tokenSvLogin.v1TokenSvloginPost(new TokenSvLoginReq());
                ResponseLogger.INSTANCE.log(res);
                if (TextUtils.isEmpty(res)) {
                    resultNullErrorToWebResult(h5Event, h5BridgeContext);
                    return null;
                }
                JSONObject jsonObj = JSON.parseObject(res);
                String code = ISprintJSAPIImpl.this.serviceCode(jsonObj);
                String msg = ISprintJSAPIImpl.this.serviceMessage(jsonObj);
                // serviceCode never returns null, so equals is safe here; a missing code comes
                // back as "" and falls to the failure branch.
                if (code.equals("0000")) {
                    ISprintJSAPIImpl.this.setSessionToken(jsonObj.getJSONObject("result").getString("sessionToken"));
                    H5BridgeContextKt.sendSuccessMessage(h5BridgeContext, h5Event, msg);
                    return null;
                }
                H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, msg);
                return null;
            } catch (Exception e) {
                H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, e.getMessage());
                return null;
            }
        });
    }

    /**
     * Converts each item returned by getSnCodeAccountItems with toJsJSON into the "tokenList"
     * array and always replies success. With no items the page gets an empty array, not a failure.
     */
    private void getBindAccountList(final Activity activity, H5Event h5Event, H5BridgeContext h5BridgeContext) {
        List<ISprintPreferences.AccountItem> snCodeAccountItems = ISprintPreferences.getInstall().getSnCodeAccountItems(activity);
        JSONObject jsonObject = new JSONObject();
        JSONArray arrays = new JSONArray();
        for (ISprintPreferences.AccountItem accountItem : snCodeAccountItems) {
            arrays.add(accountItem.toJsJSON());
        }
        jsonObject.put( "tokenList", arrays);
        H5BridgeContextKt.sendSuccessMessageWithData(h5BridgeContext, h5Event, null, jsonObject);
    }

    /**
     * Prepares activation on the device, then asks the server for an activation code. The defaults
     * are notifyCode "ActiveDeviceBinding_SME" and sendType "sms". The session token is read here,
     * before the coroutine starts. A missing userId is reported and answered with the parameter
     * error. beforeTokenActivation runs synchronously with the bridge context's activity, and a
     * non-zero code is returned to the page unchanged.
     */
    private void getActiveCode(final Activity activity, final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        JSONObject jsonObj = h5Event.getParam();
        final String userId = jsonObj.getString("userId");
        String sendType = jsonObj.getString("sendType");
        String notifyCode = jsonObj.getString("notifyCode");
        if (TextUtils.isEmpty(notifyCode)) {
            notifyCode = "ActiveDeviceBinding_SME";
        }
        // Lambdas can only capture effectively final locals, so the reassigned defaults are copied
        // into final variables before the launch.
        final String notifyCodeFinal = notifyCode;
        if (TextUtils.isEmpty(sendType)) {
            sendType = "sms";
        }
        final String sendTypeFinal = sendType;
        final String sessionToken = getSessionToken();
        if (TextUtils.isEmpty(userId)) {
            setReportParams("NATIVE_PRE_TOKEN_ACTIVATION", "", "", "", "", "userId is empty");
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }
        final TokenESAKeyResponse beforeTokenAcpResp = ISprintApi.beforeTokenActivation(h5BridgeContext.getActivity());
        int preCode = beforeTokenAcpResp.code;
        if (preCode != 0) {
            setReportParams("NATIVE_PRE_TOKEN_ACTIVATION", "", "", "", "", String.valueOf(preCode));
            ISprintJSAPIImpl.this.resultResponseToWebResult(h5Event, h5BridgeContext, beforeTokenAcpResp, null);
            return;
        }
        final String publicKey = beforeTokenAcpResp.publicKey;
        final String keyId = beforeTokenAcpResp.keyId;
        // Only the success path of the key step reaches this point, so the report carries the
        // public key and key id as attributes and the code "0".
        setReportParams("NATIVE_PRE_TOKEN_ACTIVATION", publicKey, keyId, "", "", String.valueOf(preCode));
        // The launcher hands over the ActiveCode API instance, and runGetActiveCode continues on
        // the IO coroutine with every value captured here.
        ISprintRpcApi.INSTANCE.coroutineScopeIOLauncher(ActiveCode.class, given -> runGetActiveCode(this, activity, sessionToken, publicKey, keyId, userId, sendTypeFinal, notifyCodeFinal, h5Event, h5BridgeContext, (ActiveCode) given));
    }

    /**
     * Static forwarder used by the launch lambda. It runs doGetActiveCode on the given instance
     * and passes on its Unit result, which is always null.
     */
    public static Unit runGetActiveCode(ISprintJSAPIImpl instance, Activity activity, String sessionToken, String publicKey, String keyId, String userId, String sendType, String notifyCode, H5Event h5Event, H5BridgeContext h5BridgeContext, ActiveCode activeCodeApi) {
        return instance.doGetActiveCode(activity, sessionToken, publicKey, keyId, userId, sendType, notifyCode, h5Event, h5BridgeContext, activeCodeApi);
    }

    // Runs on the IO coroutine; stores the token JSON for the later activateToken call
    private Unit doGetActiveCode(final Activity activity, final String sessionToken, final String publicKey, final String keyId, final String userId, final String sendType, final String notifyCode, final H5Event h5Event, final H5BridgeContext h5BridgeContext, final ActiveCode activeCodeApi) {
        // An empty response gives a bare failure. Code "0000" stores the token and replies with
        // the code fields. Other codes reply with the message and the "logref" value as "code".
        // Exceptions reply with their message. All three non-empty outcomes send a
        // NATIVE_GET_TOKENEX report.
        try {
            String res = activeCodeApi.activeCodePost(new ActiveCodeReq(activity, sessionToken, publicKey, keyId, userId, sendType, notifyCode));
            ResponseLogger.INSTANCE.log(res);
            if (TextUtils.isEmpty(res)) {
                resultNullErrorToWebResult(h5Event, h5BridgeContext);
                return null;
            }
            JSONObject jsonObj = JSON.parseObject(res);
            String code = this.serviceCode(jsonObj);
            String msg = this.serviceMessage(jsonObj);
            if (code.equals("0000")) {
                // "returnResult" holds a JSON string that is parsed a second time, and its
                // "result" field is kept as a raw JSON string. That string is the token JSON later
                // handed to ISprintApi.activateToken.
                String tokenJson = JSON.parseObject(jsonObj.getString("returnResult")).getString("result");
                String requestId = jsonObj.getString("requestId");
                // When the response has no "activeCodeTime" key, the page is told 120.
                int activeCodeTime = jsonObj.containsKey("activeCodeTime") ? jsonObj.getInteger("activeCodeTime").intValue() : 120;
                // The token is stored before the reply is sent, so an activateToken call made by
                // the page as soon as it gets this reply finds the entry under the same userId.
                tokenJsonMap.put(userId, tokenJson);
                // The page receives the token JSON's "activationPassword" as "activationCode" and
                // is expected to send it back in activateToken's "activationCode" parameter.
                String activationPassword = JSON.parseObject(tokenJson).getString("activationPassword");
                H5BridgeContextKt.sendBuilderResult(h5BridgeContext, new BridgeResultBuilder(h5Event).withSuccess().withMessage(msg).withField("activationCode", activationPassword).withField("requestId", requestId).withField("activeCodeTime", activeCodeTime));
                this.setReportParams("NATIVE_GET_TOKENEX", "", "", "", "", code);
            } else {
                // On a non-"0000" code, a null logref or message becomes "". The logref goes both
                // to the report and to the page's "code" field, so the page never sees a null
                // code.
                String logref = jsonObj.getString("logref");
                if (logref == null) {
                    logref = "";
                }
                String message = msg == null ? "" : msg;
                this.setReportParams("NATIVE_GET_TOKENEX", "", "", "", "", logref);
                H5BridgeContextKt.sendMessageWithBuilder(h5BridgeContext, h5Event, message, new BridgeResultBuilder(h5Event).withField("code", logref));
            }
        } catch (Exception e) {
            this.setReportParams("NATIVE_GET_TOKENEX", "", "", "", "", e.getMessage());
            H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, e.getMessage());
        }

        return null;
    }

    /**
     * Requests a fresh activation code for an account that is already stored. The serial comes
     * from preferences, and UUID and vendor come from the device token that getTokenEx reads. The
     * request is built on the calling thread and only the server call runs on the IO coroutine.
     * tokenJsonMap is left untouched.
     */
    private void getNewActiveCode(Activity activity, final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        final String userId = h5Event.getParam().getString("userId");
        if (TextUtils.isEmpty(userId)) {
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }
        ISprintPreferences.AccountItem accountItem = ISprintPreferences.getInstall().getAccountItem(activity, userId);
        // An account with no stored serial has no device token to describe, so it is answered like
        // an empty server response: a failure with no code.
        if (accountItem == null || TextUtils.isEmpty(accountItem.serialNum)) {
            resultNullErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }
        ResultUserTokenSnResponse tokenResp = ISprintApi.getTokenEx(activity, accountItem.serialNum);
        // A non-zero SDK code from reading the token is passed to the page as its "code".
        if (tokenResp.code != 0) {
            resultResponseToWebResult(h5Event, h5BridgeContext, tokenResp, null);
            return;
        }
        TokenInfoBean device = new TokenInfoBean(JSON.parseObject(tokenResp.tokenJson));
        final NewActiveCodeReq req = new NewActiveCodeReq();
        req.setSerialNumber(accountItem.serialNum);
        req.setSessionToken(getSessionToken());
        req.setUserId(userId);
        req.setUUID(device.getUUID());
        req.setVendor(device.getVendor());
        ISprintRpcApi.INSTANCE.coroutineScopeIOLauncher(NewActiveCode.class, given -> {
            try {
                String res = ((NewActiveCode) given).getNewActiveCode(req);
                ResponseLogger.INSTANCE.log(res);
                if (TextUtils.isEmpty(res)) {
                    resultNullErrorToWebResult(h5Event, h5BridgeContext);
                    return null;
                }
                JSONObject jsonObj = JSON.parseObject(res);
                String code = this.serviceCode(jsonObj);
                String msg = this.serviceMessage(jsonObj);
                if (code.equals("0000")) {
                    // On success the server's "result" object goes to the page as data together
                    // with the message.
                    H5BridgeContextKt.sendSuccessMessageWithData(h5BridgeContext, h5Event, msg, jsonObj.getJSONObject("result"));
                } else {
                    H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, msg);
                }
            } catch (Exception e) {
                H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, e.getMessage());
            }
            return null;
        });
    }

    /**
     * Finishes activation in three ordered steps. First the SDK activates the stored token JSON
     * with the activation code, which yields a serial. Next it generates an OTP for that serial.
     * Last it sends both to the server. loginName, orgId and companyName must all be present,
     * while the token JSON is looked up by the separate "userId" parameter, the same key
     * getActiveCode stored it under.
     */
    private void activateToken(final Activity activity, final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        JSONObject h5Param = h5Event.getParam();
        final String activationCode = h5Param.getString("activationCode");
        final String serialNumber;
        final String userId = h5Param.getString("loginName");
        final String userCd = h5Param.getString("pibUserId");
        final String orgId = h5Param.getString("orgId");
        final String orgName = h5Param.getString("companyName");
        final String requestId = h5Param.getString("requestId");
        String notifyCode = h5Param.getString("notifyCode");
        if (TextUtils.isEmpty(notifyCode)) {
            notifyCode = "ActiveDeviceBinding_SME";
        }
        final String notifyCodeFinal = notifyCode;
        final String sessionToken = getSessionToken();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgId) || TextUtils.isEmpty(orgName)) {
            // The report names the first missing field, checked in the order userId, orgId,
            // companyName. The page gets USER_ID_PARAM_ERROR whichever field is missing.
            setReportParams("NATIVE_ACTIVATE_TOKENEX", "", "TOTP", "", "", TextUtils.isEmpty(userId) ? "userId is empty" : TextUtils.isEmpty(orgId) ? "orgId is empty" : TextUtils.isEmpty(orgName) ? "companyName is empty" : "param is empty");
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }
        String _tokenJson = tokenJsonMap.getOrDefault(h5Param.getString("userId"), null);
        // Without a stored token JSON, because getActiveCode was never run for this userId or its
        // entry was already removed, activation cannot start and a bare failure is returned.
        if (TextUtils.isEmpty(_tokenJson)) {
            setReportParams("NATIVE_ACTIVATE_TOKENEX", "", "TOTP", "", "", "_tokenJson is empty");
            resultNullErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }
        // Device-side activation runs synchronously. A non-zero code is reported as text such as
        // "activateTokenResponse.code = 5" and returned to the page unchanged.
        ResultUserTokenSnResponse activateTokenResponse = ISprintApi.activateToken(activity, _tokenJson, activationCode);
        if (activateTokenResponse.code != 0) {
            setReportParams("NATIVE_ACTIVATE_TOKENEX", "", "TOTP", "", "", "activateTokenResponse.code = " + activateTokenResponse.code);
            resultResponseToWebResult(h5Event, h5BridgeContext, activateTokenResponse, null);
            return;
        }
        serialNumber = activateTokenResponse.sn;
        // The OTP comes from the serial just created, and doActivateToken sends it to the server
        // as the new token's proof.
        ResultResponse userTokenOptResponse = ISprintApi.generateOTPEx(activity, serialNumber);
        int code = userTokenOptResponse.code;
        if (code != 0) {
            setReportParams("NATIVE_GENERATE_OTPEX", "", "TOTP", "", "", "userTokenOptResponse.code = " + userTokenOptResponse.code);
            resultResponseToWebResult(h5Event, h5BridgeContext, userTokenOptResponse, null);
            return;
        }
        // The report's first attribute is the new serial and the last is the OTP step's code,
        // which is always "0" here.
        setReportParams("NATIVE_GENERATE_OTPEX", activateTokenResponse.sn, "TOTP", "", "", String.valueOf(code));
        // Passes both SDK responses, so the server step needs no further device calls except
        // reading the app version and model.
        ISprintRpcApi.INSTANCE.coroutineScopeIOLauncher(ActivateToken.class, given -> runActivateToken(this, _tokenJson, sessionToken, userTokenOptResponse, activateTokenResponse, userCd, userId, orgId, requestId, activity, orgName, notifyCodeFinal, h5BridgeContext, h5Event, (ActivateToken) given));
    }

    /**
     * Static forwarder used by the launch lambda. It runs doActivateToken on the given instance
     * with the arguments in the same order.
     */
    public static Unit runActivateToken(
            final ISprintJSAPIImpl instance, 
            final String tokenJson, 
            final String sessionToken,
            final ResultResponse userTokenOptResponse, 
            final ResultUserTokenSnResponse activateTokenResponse,
            final String pibUserId,
            final String loginName,
            final String orgId,
            final String requestId,
            final Activity activity,
            final String orgName,
            final String notifyCodeFinal,
            final H5BridgeContext h5BridgeContext,
            final H5Event h5Event,
            final ActivateToken activateToken
    ) {
        return instance.doActivateToken(tokenJson, sessionToken, userTokenOptResponse, activateTokenResponse, pibUserId, loginName, orgId, requestId, activity, orgName, notifyCodeFinal, h5BridgeContext, h5Event, activateToken);
    }

    /**
     * Builds ActivateTokenReq from the token JSON, the OTP and the page values, then posts it.
     * Only code "0000" saves the account and drops the pending token JSON. Two server codes are
     * turned into fixed numeric codes, and every outcome except an exception reports
     * NATIVE_ACTIVATE_TOKENEX with the server code.
     */
    private Unit doActivateToken(
            final String tokenJson,
            final String sessionToken,
            final ResultResponse userTokenOptResponse,
            final ResultUserTokenSnResponse activateTokenResponse,
            final String pibUserId,
            final String loginName,
            final String orgId,
            final String requestId,
            final Activity activity,
            final String orgName,
            final String notifyCodeFinal,
            final H5BridgeContext h5BridgeContext,
            final H5Event h5Event,
            final ActivateToken activateToken
    ) {
        try {
            JSONObject json = JSON.parseObject(tokenJson);
            TokenInfoBean device = new TokenInfoBean(json);
            new UserDevice(json);
            ActivateTokenReq req = new ActivateTokenReq();
            req.setSessionToken(sessionToken);
            // The cast relies on generateOTPEx having returned code 0, because activateToken
            // launches this step only in that case.
            req.setOtp(((UserTokenOtp) userTokenOptResponse.msg).otp);
            req.setSerialNumber(activateTokenResponse.sn);
            req.setUuid(device.getUUID());
            req.setVendor(device.getVendor());
            // The device id sent to the server is the push token that PushPreferences holds.
            req.setDeviceId(new PushPreferences().getAdToken());
            // The page's "pibUserId" is sent as userId and its "loginName" as userCd.
            req.setUserId(pibUserId);
            req.setUserCd(loginName);
            req.setOrgId(orgId);
            req.setRequestId(requestId);
            req.setAppVersion(DeviceInfoProvider.getInstance().getAppVersion(activity));
            req.setModel(DeviceInfoProvider.getInstance().getModel());
            req.setOrgName(orgName);
            req.setNotifyCode(notifyCodeFinal);
            String res = activateToken.activeCodePost(req);
            ResponseLogger.INSTANCE.log(res);
            JSONObject jsonObj = JSON.parseObject(res);
            String code = this.serviceCode(jsonObj);
            String msg = this.serviceMessage(jsonObj);
            if (code.equals("0000")) {
                // Saved as activated, and the token JSON let go, only once the server accepts.
                ISprintPreferences.AccountItem accountItem = ISprintPreferences.getInstall().getAccountItem(activity, loginName);
                // saveActivatedAccount writes a brand-new item, so the biometric flag of an
                // existing item is read first and carried over; a user with no item gets 0.
                int isOpenBiometricAuthentication = accountItem != null ? accountItem.isOpenBiometricAuthentication : 0;
                ISprintPreferences.getInstall().syncAction(preferences -> saveActivatedAccount(activity, loginName, activateTokenResponse, orgId, orgName, isOpenBiometricAuthentication, preferences));
                // The two-argument remove deletes the entry only while it still maps to this exact
                // token JSON, so a newer entry stored by a later getActiveCode is kept.
                tokenJsonMap.remove(h5Event.getParam().getString("userId"), tokenJson);
                H5BridgeContextKt.sendSuccessMessage(h5BridgeContext, h5Event, msg);
            } else if (code.equals("BECAT006")) {
                // The server codes "BECAT006" and "BECAT007" reach the page as the numeric codes
                // -10319 and -10320 instead of the server message.
                H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, -10319);
            } else if (code.equals("BECAT007")) {
                H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, -10320);
            } else {
                H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, msg);
            }

            // The report is sent after the reply, with the serial as the first attribute and the
            // raw server code as the last.
            this.setReportParams("NATIVE_ACTIVATE_TOKENEX", activateTokenResponse.sn, "TOTP", "", "", code);
        } catch (Exception e) {
            this.setReportParams("NATIVE_ACTIVATE_TOKENEX", "", "TOTP", "", "", "Exception = " + e.getMessage());
            H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, e.getMessage());
        }

        return null;
    }

    /**
     * Asks the server to unassign the user's token. src and userCd default to "", and src is put
     * on the request only when non-empty. userId is not checked before the server call. On "0000",
     * clearSDKData sends the only reply, so the page sees the local clear code (or a parameter
     * error for an empty userId) rather than the server message.
     */
    private void unassignToken(final Activity activity, final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        JSONObject json = h5Event.getParam();
        final String userId = json.getString("userId");
        String src = json.getString("src");
        if (src == null) {
            src = "";
        }
        String userCd = json.getString("userCd");
        if (userCd == null) {
            userCd = "";
        }
        final String sessionToken = getSessionToken();
        final String userCdFinal = userCd;
        final String srcFinal = src;

        ISprintRpcApi.INSTANCE.coroutineScopeIOLauncher(UnassignToken.class, given -> {
            UnassignToken unassignTokenApi = (UnassignToken) given;
            try {
                UnassignTokenReq req = new UnassignTokenReq();
                req.setUserId(userId);
                req.setSessionToken(sessionToken);
                req.setUserCd(userCdFinal);
                if (srcFinal.length() > 0) {
                    req.setSrc(srcFinal);
                }

                String res = unassignTokenApi.unassignToken(req);
                ResponseLogger.INSTANCE.log(res);
                JSONObject jsonObj = JSON.parseObject(res);
                String code = this.serviceCode(jsonObj);
                String msg = this.serviceMessage(jsonObj);
                if (code.equals("0000")) {
                    ISprintJSAPIImpl.this.clearSDKData(activity, h5Event, h5BridgeContext);
                } else {
                    H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, msg);
                }
            } catch (Exception e) {
                H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, e.getMessage());
            }

            return null;
        });
    }

    /**
     * Turns on the device PIN for a user. When a stored item has no serial, meaning a PIN was set
     * without an activated token, the SDK data is cleared first. That item is removed only if the
     * clear returns 0. The && chain calls clearData only for such items. After enablePIN succeeds,
     * an item holding just the user id and PIN flag 1 is saved.
     */
    private void enablePIN(final Activity activity, final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        JSONObject jsonObj = h5Event.getParam();
        final String userId = jsonObj.getString("userId");
        String userPin = jsonObj.getString("PIN");
        if (TextUtils.isEmpty(userId)) {
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }
        UserPIN model = new UserPIN();
        model.id = userId;
        model.pin = userPin;
        ISprintPreferences.AccountItem accountItem = ISprintPreferences.getInstall().getAccountItem(activity, userId);
        if (accountItem != null && TextUtils.isEmpty(accountItem.serialNum) && ISprintApi.clearData(activity, userId).code == 0) {
            ISprintPreferences.getInstall().removeAccountItem(activity, userId);
        }

        ResultResponse responseTemp = ISprintApi.enablePIN(activity, model);
        if (responseTemp.code == 0) {
            ISprintPreferences.getInstall().saveAccountItem(activity, new ISprintPreferences.AccountItem().setUserId(userId).setIsOpenPin(1));
        }

        // The report's first attribute is the user id and its last is the enablePIN code. The page
        // then gets that same code.
        setReportParams("NATIVE_ENABLE_PIN", userId, "", "", "", String.valueOf(responseTemp.code));
        resultResponseToWebResult(h5Event, h5BridgeContext, responseTemp, null);
    }

    /**
     * Only userId is checked; the PIN is passed to resetPIN as given, null included, and the SDK
     * code goes straight back to the page.
     */
    private void resetPIN(Activity activity, H5Event h5Event, H5BridgeContext h5BridgeContext) {
        JSONObject jsonObject = h5Event.getParam();
        String userId = jsonObject.getString("userId");
        String pin = jsonObject.getString("PIN");
        if (TextUtils.isEmpty(userId)) {
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }
        UserPIN model = new UserPIN();
        model.id = userId;
        model.pin = pin;
        resultResponseToWebResult(h5Event, h5BridgeContext, ISprintApi.resetPIN(activity, model), null);
    }

    /**
     * userId is required, but only the old and new PINs reach modifyPIN. The SDK code is returned
     * unchanged.
     */
    private void modifyPIN(Activity activity, H5Event h5Event, H5BridgeContext h5BridgeContext) {
        JSONObject jsonObject = h5Event.getParam();
        String oldPin = jsonObject.getString("oldPin");
        String newPin = jsonObject.getString("newPin");
        String userId = jsonObject.getString("userId");
        if (TextUtils.isEmpty(userId)) {
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }
        resultResponseToWebResult(h5Event, h5BridgeContext, ISprintApi.modifyPIN(activity, oldPin, newPin), null);
    }

    /**
     * Checks the PIN and, when it is correct, returns a fresh OTP with the token details. There is
     * no userId check. A user with no stored account gets a failure with a null message before the
     * SDK is called.
     */
    private void verifyPIN(Activity activity, H5Event h5Event, H5BridgeContext h5BridgeContext) {
        JSONObject jsonObj = h5Event.getParam();
        UserPIN model = new UserPIN();
        model.id = jsonObj.getString("userId");
        model.pin = jsonObj.getString("PIN");
        ISprintPreferences.AccountItem accountItem = ISprintPreferences.getInstall().getAccountItem(activity, model.id);
        if (accountItem == null) {
            H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, null);
            return;
        }

        ResultResponse responseTemp = ISprintApi.verifyPIN(activity, model);
        JSONObject result = new JSONObject();
        int code = responseTemp.code;
        if (code == 0) {
            // makeOpt fills in the fields only when both token read and OTP generation return 0. A
            // missing "OTP" key therefore turns a correct PIN into a bare failure.
            makeOpt(activity, accountItem.serialNum, result);
            if (!result.containsKey("OTP")) {
                resultNullErrorToWebResult(h5Event, h5BridgeContext);
                return;
            }
        } else if (code == YESTokenAPIConstant.YESSAFE_PIN_MAX) {
            result.put("maxFailed", Integer.valueOf(((UserPIN) responseTemp.msg).maxFailed));
        }

        resultResponseToWebResult(h5Event, h5BridgeContext, responseTemp, result);
    }

    /**
     * Enrols fingerprint through the SDK callback, and the page reply is sent from inside that
     * callback. On code 0 the failure counter is reset and the stored item's biometric flag is set
     * to 1. If the user has no item, nothing is saved but code 0 is still returned.
     */
    private void enableBiometricAuthentication(final Activity activity, final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        JSONObject jsonObj = h5Event.getParam();
        final String userId = jsonObj.getString("userId");
        if (TextUtils.isEmpty(userId)) {
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }

        ISprintApi.enableFingerprint(activity,false, userId, (response, action, trustIds) -> {
            // The response code goes into the first report attribute, not the last one that other
            // reports use.
            setReportParams("NATIVE_ENABLE_TOUCHID_ORFACEID", String.valueOf(response.code), "", "", "", "");
            if (response.code == 0) {
                AppDataCache.getCache().put("biometricFailNum", "0");
                ISprintPreferences.getInstall().syncAction(isprintPreferences -> {
                    ISprintPreferences.AccountItem accountItem = isprintPreferences.getAccountItem(activity, userId);
                    if (accountItem != null) {
                        accountItem.isOpenBiometricAuthentication = 1;
                        isprintPreferences.saveAccountItem(activity, accountItem);
                    }
                });
            }

            resultResponseToWebResult(h5Event, h5BridgeContext, response, null);
        });
    }

    /**
     * Logs in with fingerprint for a user whose stored item has the biometric flag 1; otherwise
     * USER_NO_ENABLE_PRINT is returned without calling the SDK. On success the reply carries the
     * same OTP fields as verifyPIN. Auth errors, failures and user cancels all add to one shared
     * counter that persists across calls, and at 3 or more fingerprint is switched off for the
     * user.
     */
    private void loginBiometricAuthentication(final Activity activity, final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        JSONObject jsonObj = h5Event.getParam();
        final String userId = jsonObj.getString("userId");
        if (TextUtils.isEmpty(userId)) {
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }
        ISprintPreferences.AccountItem accountItem = ISprintPreferences.getInstall().getAccountItem(activity, userId);
        if (accountItem == null || 1 != accountItem.isOpenBiometricAuthentication) {
            ResultResponse objectTemp = new ResultResponse();
            objectTemp.code = ISprintErrorConstant.USER_NO_ENABLE_PRINT;
            resultResponseToWebResult(h5Event, h5BridgeContext, objectTemp, null);
            return;
        }

        ISprintApi.loginFingerprint(activity,false, userId, (response, action, trustIds) -> {
            setReportParams("NATIVE_LOGIN_TOUCHID_ORFACEID", String.valueOf(response.code), "", "", "", "");
            JSONObject result = new JSONObject();
            switch (response.code) {
                // Success resets the counter and returns early, so this path sends no second
                // report. A missing OTP gives a bare failure even though the fingerprint matched.
                case 0:
                    AppDataCache.getCache().put("biometricFailNum", "0");
                    makeOpt(activity, accountItem.serialNum, result);
                    if (!result.containsKey("OTP")) {
                        resultNullErrorToWebResult(h5Event, h5BridgeContext);
                        return;
                    }
                    resultResponseToWebResult(h5Event, h5BridgeContext, response, result);
                    return;
                case YESTokenAPIConstant.YESSAFE_BIOMETRIC_CHANGED:
                    // A null bridge context makes disableBiometricAuthentication update silently,
                    // so the only reply is the one sent after the switch, with the SDK's own code.
                    disableBiometricAuthentication(h5BridgeContext.getActivity(), h5Event, null);
                    break;
                case YESTokenAPIConstant.YESSAFE_BIOMETRIC_AUTH_ERROR:
                case YESTokenAPIConstant.YESSAFE_BIOMETRIC_AUTH_FAILED:
                    // Biometric access is switched off after three failures
                    if (biometricErrorInc() >= 3) {
                        response.code = -10318;
                        disableBiometricAuthentication(h5BridgeContext.getActivity(), h5Event, null);
                    }
                    break;
                case YESTokenAPIConstant.YESSAFE_BIOMETRIC_USER_CANCEL:
                    // Cancels count the same as failures. With the counter at "2", one cancel
                    // stores "3", the reply code becomes -10318 and fingerprint is disabled.
                    if (biometricErrorInc() >= 3) {
                        response.code = -10318;
                        disableBiometricAuthentication(h5BridgeContext.getActivity(), h5Event, null);
                    }
                    break;
                default:
                    break;
            }
            
            // The serial and the final code, including a -10318 override, are reported before the
            // reply.
            setReportParams("NATIVE_LOGIN_TOUCHID_ORFACEID", accountItem.serialNum, "TOTP", "", "", String.valueOf(response.code));
            resultResponseToWebResult(h5Event, h5BridgeContext, response, result);
        });
    }

    /**
     * Turns off fingerprint in the SDK and clears the stored biometric flag. A null bridge context
     * marks an internal call from loginBiometricAuthentication: no reply is sent, even for a
     * missing userId. disableFingerprint takes no user, and the flag is cleared whatever code it
     * returns. External callers get that code back.
     */
    private void disableBiometricAuthentication(final Activity activity, final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        JSONObject jsonObj = h5Event.getParam();
        final String userId = jsonObj.getString("userId");
        if (TextUtils.isEmpty(userId)) {
            if (h5BridgeContext != null) {
                paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            }

            return;
        }

        ResultResponse<String> response = ISprintApi.disableFingerprint(activity);
        ISprintPreferences.getInstall().syncAction(isprintPreferences -> {
            ISprintPreferences.AccountItem accountItem = isprintPreferences.getAccountItem(activity, userId);
            if (accountItem != null) {
                accountItem.isOpenBiometricAuthentication = 0;
                isprintPreferences.saveAccountItem(activity, accountItem);
            }
        });
        
        if (h5BridgeContext != null) {
            resultResponseToWebResult(h5Event, h5BridgeContext, response, null);
        }
    }

    /**
     * Wipes the SDK data for one user. If the stored item has the biometric flag 1, faceRevoke is
     * called whether or not the wipe succeeded. The item is removed from preferences only when
     * clearData returns 0, and the page gets clearData's code. unassignToken calls this from its
     * IO callback.
     */
    private void clearSDKData(Activity activity, H5Event h5Event, H5BridgeContext h5BridgeContext) {
        String userId = h5Event.getParam().getString("userId");
        if (TextUtils.isEmpty(userId)) {
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }
        ResultResponse response = ISprintApi.clearData(activity, userId);
        ISprintPreferences.AccountItem accountItem = ISprintPreferences.getInstall().getAccountItem(activity, userId);
        if (accountItem != null && 1 == accountItem.isOpenBiometricAuthentication) {
            ISprintApi.faceRevoke(activity);
        }

        if (response.code == 0) {
            ISprintPreferences.getInstall().removeAccountItem(activity, userId);
        }

        resultResponseToWebResult(h5Event, h5BridgeContext, response, null);
    }

    private void isOpenPin(Activity activity, H5Event h5Event, H5BridgeContext h5BridgeContext) {
        String userId = h5Event.getParam().getString("userId");
        if (TextUtils.isEmpty(userId)) {
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }

        ISprintPreferences.AccountItem accountItem = ISprintPreferences.getInstall().getAccountItem(activity, userId);
        // A user with no stored item counts as PIN flag 0, so the page gets isOpen 0 rather than
        // an error.
        isOpenToWebResult(h5Event, h5BridgeContext, (accountItem == null ? 0 : accountItem.isOpenPin) == 1);
    }

    private void isOpenBiometricAuthentication(Activity activity, H5Event h5Event, H5BridgeContext h5BridgeContext) {
        String userId = h5Event.getParam().getString("userId");
        if (TextUtils.isEmpty(userId)) {
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }

        ISprintPreferences.AccountItem accountItem = ISprintPreferences.getInstall().getAccountItem(activity, userId);
        // Same rule as isOpenPin, applied to the biometric flag.
        isOpenToWebResult(h5Event, h5BridgeContext, 1 == (accountItem == null ? 0 : accountItem.isOpenBiometricAuthentication));
    }

    private void getTokenSN(Activity activity, H5Event h5Event, H5BridgeContext h5BridgeContext) {
        String userId = h5Event.getParam().getString("userId");
        if (TextUtils.isEmpty(userId)) {
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }

        ISprintPreferences.AccountItem accountItem = ISprintPreferences.getInstall().getAccountItem(activity, userId);
        // A user with no stored item still gets a success reply, with an empty data object.
        H5BridgeContextKt.sendSuccessMessageWithData(h5BridgeContext, h5Event, null, accountItem == null ? new JSONObject() : accountItem.toJsSnJSON());
    }

    /**
     * Returns the first stored "sessionToken" value, or "" when none is stored. Before
     * loginToGetSessionToken succeeds, server requests therefore carry an empty session token.
     */
    private String getSessionToken() {
        List<AppDataOptionModel.AppData> data = AppDataOptionModel.AppDataOptionHelper.fromKeys("sessionToken").getData();
        return !data.isEmpty() ? data.get(0).getValue() : "";
    }

    private void setSessionToken(String sessionToken) {
        // Saved under the same key that getSessionToken reads.
        AppDataOptionModel.AppDataOptionHelper.saveEntries(new AppDataOptionModel.AppData("sessionToken", sessionToken));
    }

    /**
     * Adds OTP, UUID, vendor and serialNum to the given object only when both getTokenEx and
     * generateOTPEx return 0. Both calls always run. On any failure the object is left as it was,
     * and callers test for the "OTP" key to find out.
     */
    private void makeOpt(Activity activity, String serialNum, JSONObject json) {
        ResultUserTokenSnResponse getTokenResp = ISprintApi.getTokenEx(activity, serialNum);
        ResultResponse otpResponse = ISprintApi.generateOTPEx(activity, serialNum);
        if (getTokenResp.code != 0 || otpResponse.code != 0) {
            return;
        }
        JSONObject json1 = JSON.parseObject(getTokenResp.tokenJson);
        TokenInfoBean device = new TokenInfoBean(json1);
        json.put("OTP", ((UserTokenOtp) otpResponse.msg).otp);
        json.put("UUID", device.getUUID());
        json.put("vendor", device.getVendor());
        json.put("serialNum", serialNum);
    }

    /**
     * Only the SDK code is used. Code 0 sends success with code 0, and anything else sends failure
     * with that code. The extra object, which may be null, is merged into the reply, so verifyPIN
     * at its retry limit sends the failure code together with maxFailed.
     */
    private void resultResponseToWebResult(H5Event h5Event, H5BridgeContext h5BridgeContext, ResultResponse<?> resultResponse, JSONObject jsonObject) {
        if (resultResponse.code == 0) {
            H5BridgeContextKt.sendBuilderResult(h5BridgeContext, new BridgeResultBuilder(h5Event, jsonObject).withSuccess().withField("code", 0));
        } else {
            H5BridgeContextKt.sendBuilderResult(h5BridgeContext, new BridgeResultBuilder(h5Event, jsonObject).withFailure().withField("code", resultResponse.code));
        }
    }

    private void resultNullErrorToWebResult(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        // A failure with neither code nor message. It is used for empty server replies, missing
        // stored data and a missing OTP.
        H5BridgeContextKt.sendBuilderResult(h5BridgeContext, new BridgeResultBuilder(h5Event).withFailure());
    }

    private void paramUserIdErrorToWebResult(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        // Used for every missing required parameter, including orgId, companyName and name, not
        // only userId.
        H5BridgeContextKt.sendBuilderResult(h5BridgeContext, new BridgeResultBuilder(h5Event).withFailure().withField("code", ISprintErrorConstant.USER_ID_PARAM_ERROR));
    }

    private void isOpenToWebResult(H5Event h5Event, H5BridgeContext h5BridgeContext, boolean isOpen) {
        // The flag is sent as 1 or 0, never as a boolean.
        H5BridgeContextKt.sendBuilderResult(h5BridgeContext, new BridgeResultBuilder(h5Event).withSuccess().withField("isOpen", isOpen ? 1 : 0));
    }

    /**
     * Uses "returnCode" first, then "logref", and "" when both are empty, so the result is never
     * null. For example {"logref":"E1"} gives "E1", and {} gives "", which every caller treats as
     * failure.
     */
    private String serviceCode(JSONObject json) {
        String code = json.getString("returnCode");
        if (TextUtils.isEmpty(code)) {
            code = json.getString("logref");
        }

        return TextUtils.isEmpty(code) ? "" : code;
    }

    private String serviceMessage(JSONObject json) {
        String message = json.getString("returnMsg");
        // Falls back from "returnMsg" to "message"; the result can be null when both are missing.
        return TextUtils.isEmpty(message) ? json.getString("message") : message;
    }

    /**
     * Creates a server-side user from "userId" and "name", both required. The check and the
     * registration each run in their own IO launch, and the second launch is started from inside
     * the first callback. The check response is parsed without an empty test or logging; a parse
     * exception is answered with its message.
     */
    private void registerNewUser(final Activity activity, final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        JSONObject h5Param = h5Event.getParam();
        final String sessionToken = getSessionToken();
        final String userId = h5Param.getString("userId");
        final String name = h5Param.getString("name");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(name)) {
            paramUserIdErrorToWebResult(h5Event, h5BridgeContext);
            return;
        }

        // Registers the user only when the check call does not find them
        ISprintRpcApi.INSTANCE.coroutineScopeIOLauncher(CheckUser.class, given -> {
            CheckUser checkUser = (CheckUser) given;
            try {
                CheckUserReq req = new CheckUserReq();
                req.setUserId(userId);
                req.setSessionToken(sessionToken);
                String res = checkUser.check(req);
                JSONObject jsonObj = JSON.parseObject(res);
                String code = ISprintJSAPIImpl.this.serviceCode(jsonObj);
                String msg = ISprintJSAPIImpl.this.serviceMessage(jsonObj);
                // A "0000" from the check ends the flow with success and no registration. Any
                // other code, error codes included, goes on to registration.
                if (code.equals("0000")) {
                    H5BridgeContextKt.sendSuccessMessageWithData(h5BridgeContext, h5Event, msg, null);
                    return null;
                }

                ISprintRpcApi.INSTANCE.coroutineScopeIOLauncher(RegisterNewUser.class, registerGiven -> {
                    RegisterNewUser registerNewUser = (RegisterNewUser) registerGiven;
                    try {
                        RegisterNewUserReq registerReq = new RegisterNewUserReq(userId, name, sessionToken);
                        String registerRes = registerNewUser.registerNewUser(registerReq);
                        ResponseLogger.INSTANCE.log(registerRes);
                        // Only the registration response is logged and tested for emptiness; an
                        // empty one gives a bare failure.
                        if (TextUtils.isEmpty(registerRes)) {
                            resultNullErrorToWebResult(h5Event, h5BridgeContext);
                            return null;
                        }

                        JSONObject registerJson = JSON.parseObject(registerRes);
                        String registerCode = ISprintJSAPIImpl.this.serviceCode(registerJson);
                        String registerMsg = ISprintJSAPIImpl.this.serviceMessage(registerJson);
                        if (registerCode.equals("0000")) {
                            H5BridgeContextKt.sendSuccessMessage(h5BridgeContext, h5Event, registerMsg);
                            return null;
                        }

                        H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, registerMsg);
                    } catch (Exception e) {
                        H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, e.getMessage());
                    }

                    return null;
                });
            } catch (Exception e) {
                H5BridgeContextKt.sendFailResult(h5BridgeContext, h5Event, e.getMessage());
            }

            return null;
        });
    }

    /**
     * Builds and sends one analytics event with fixed keys, the five attributes, a device-info
     * JSON string and a timestamp. The timestamp has seventeen digits down to milliseconds and is
     * used for all three time fields. Any exception while collecting fields, such as a null stored
     * event or no top activity, is caught and replaced by a report holding only {"error": message}
     * under the same event code.
     */
    private void setReportParams(String eventCode, String attribute1, String attribute2, String attribute3, String attribute4, String attribute5) {
        try {
            Map<String, String> hashMap = new HashMap();
            Date now = new Date(System.currentTimeMillis());
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            String doubleDate = dataFormat.format(now);
            Map<String, String> device = new HashMap();
            device.put("uuid", DeviceInfoProvider.getInstance().getUuid(LauncherApplicationAgent.getInstance().getApplicationContext()));
            device.put("brand", DeviceInfoProvider.getInstance().getBrand());
            device.put("model", DeviceInfoProvider.getInstance().getModel());
            device.put("os", "Android");
            device.put("os-ver", DeviceInfoProvider.getInstance().getOsVersion());
            device.put("appVersion", DeviceInfoProvider.getInstance().getAppVersion((Context) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get()));
            device.put("appInnerVersionName", AppPreferences.getPreferences().getString("InnerVersionName", null));
            String sessionId = "";
            // The session id is the first stored "x-session-id" value, and stays "" when there is
            // no model, no entry or a null first entry.
            AppDataOptionModel model = AppDataOptionModel.AppDataOptionHelper.fromKeys("x-session-id");
            if (model != null) {
                List<AppDataOptionModel.AppData> appData = model.getData();
                if (appData.size() > 0) {
                    AppDataOptionModel.AppData item = appData.get(0);
                    if (item != null) {
                        sessionId = item.getValue();
                    }
                }
            }

            hashMap.put("LOCAL_TIME", doubleDate);
            hashMap.put("CLICKING_TIME", doubleDate);
            hashMap.put("CPTR_TIME", doubleDate);
            hashMap.put("SESSION_ID", sessionId);
            hashMap.put("LANGUAGE", "");
            // The user id comes from the event stored by the latest handleEvent call, not from the
            // handler that called this method.
            hashMap.put("USER_SEQUENCE_ID", event.getParam().getString("userId"));
            hashMap.put("EVENT_TYPE", "SME_USER_ACTION");
            hashMap.put("EVENT_CODE", eventCode);
            hashMap.put("Content_URL", "");
            hashMap.put("DEVICE_INFO", JSON.toJSONString(device));
            hashMap.put("DEVICE_ID", DeviceInfoProvider.getInstance().getUuid(LauncherApplicationAgent.getInstance().getApplicationContext()));
            hashMap.put("ATTRIBUTE_1", attribute1);
            hashMap.put("ATTRIBUTE_2", attribute2);
            hashMap.put("ATTRIBUTE_3", attribute3);
            hashMap.put("ATTRIBUTE_4", attribute4);
            hashMap.put("ATTRIBUTE_5", attribute5);
            reportToMpaas(eventCode, hashMap);
        } catch (Exception e) {
            Map<String, String> hashMap = new HashMap();
            hashMap.put("error", e.getMessage());
            reportToMpaas(eventCode, hashMap);
        }
    }

    /**
     * Events with a null or empty code are dropped. Each event is logged and then every queued
     * event is uploaded at once.
     */
    private void reportToMpaas(String eventCode, Map<String, String> params) {
        if (eventCode != null && !eventCode.isEmpty()) {
            MPLogger.event(eventCode, params);
            MPLogger.uploadAll();
        }
    }

    /**
     * Matches the action name exactly, runs its handler and returns true even when that handler
     * replies later from a coroutine or SDK callback. Unmatched actions go to the superclass.
     */
    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        Activity activity = h5Event.getActivity();
        // Stored before dispatch so setReportParams inside the handler can read the event's
        // "userId".
        this.event = h5Event;
        if ("loginToGetSessionToken".equals(action)) {
            loginToGetSessionToken(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("registerNewUser".equals(action)) {
            registerNewUser(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("getActiveCode".equals(action)) {
            getActiveCode(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("getNewActiveCode".equals(action)) {
            getNewActiveCode(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("activateToken".equals(action)) {
            activateToken(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("unassignToken".equals(action)) {
            unassignToken(activity, h5Event, h5BridgeContext);
            return true;
        }


        if ("enablePIN".equals(action)) {
            enablePIN(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("resetPIN".equals(action)) {
            resetPIN(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("verifyPIN".equals(action)) {
            verifyPIN(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("modifyPIN".equals(action)) {
            modifyPIN(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("enableBiometricAuthentication".equals(action)) {
            enableBiometricAuthentication(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("loginBiometricAuthentication".equals(action)) {
            loginBiometricAuthentication(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("disableBiometricAuthentication".equals(action)) {
            disableBiometricAuthentication(activity, h5Event, h5BridgeContext);
            return true;
        }


        if ("clearSDKData".equals(action)) {
            clearSDKData(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("isOpenPin".equals(action)) {
            isOpenPin(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("isOpenBiometricAuthentication".equals(action)) {
            isOpenBiometricAuthentication(activity, h5Event, h5BridgeContext);
            return true;
        }


        if ("getBindAccountList".equals(action)) {
            getBindAccountList(activity, h5Event, h5BridgeContext);
            return true;
        }

        if ("getTokenSN".equals(action)) {
            getTokenSN(activity, h5Event, h5BridgeContext);
            return true;
        }

        // The stored event is cleared only for actions this class does not handle, so after a
        // handled action it stays set until the next call.
        this.event = null;
        return super.handleEvent(h5Event, h5BridgeContext);
    }
}
