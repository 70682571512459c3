/*
 * Builds the token-activation request. All values live in one nested RequestBody, and the setters
 * on the outer class write straight into it, so callers fill the request field by field before
 * passing it to ActivateToken. Fields that are never set stay null. The store, session flag, OS
 * and window options keep their defaults.
 */
package com.brarator.isprint.rmodel;

import java.io.Serializable;

public class ActivateTokenReq implements Serializable
{
    /**
     * Created together with the request, so the setters never meet a null body. Assigning a new
     * body to this public field drops any values already set.
     */
    public RequestBody _requestBody = new RequestBody();

    /**
     * Holds three integer window options, each zero unless changed. RequestBody keeps one final
     * instance, which cannot be replaced, though its fields can still change.
     */
    public static class Params implements Serializable
    {
        public int iTimeWindowOption = 0;
        public int sTimeWindowOption = 0;
        public int syncWindowOption = 0;
    }

    public static class RequestBody implements Serializable
    {
        public String appVersion;
        public String deviceId;
        public String model;
        public String notifyCode;
        public String orgId;
        public String orgName;
        public String OTP;
        public String requestId;
        public String serialNumber;
        public String sessionToken;
        public String userCd;
        public String userId;
        public String UUID;
        public String vendor;
        /**
         * No setter touches these three defaults, so they are sent unless a caller writes the
         * fields directly.
         */
        public String storeId = "DefaultStore";
        public String dynamicAgentSession = "true";
        public String os = "Android";
        public final Params params = new Params();
    }

    public void setAppVersion(String appVersion)
    {
        _requestBody.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId)
    {
        _requestBody.deviceId = deviceId;
    }

    public void setModel(String model)
    {
        _requestBody.model = model;
    }

    public void setNotifyCode(String notifyCode)
    {
        _requestBody.notifyCode = notifyCode;
    }

    public void setOrgId(String orgId)
    {
        _requestBody.orgId = orgId;
    }

    public void setOrgName(String orgName)
    {
        _requestBody.orgName = orgName;
    }

    /**
     * Writes the upper-case OTP field of the body.
     */
    public void setOtp(String otp)
    {
        _requestBody.OTP = otp;
    }

    public void setRequestId(String requestId)
    {
        _requestBody.requestId = requestId;
    }

    public void setSerialNumber(String serialNumber)
    {
        _requestBody.serialNumber = serialNumber;
    }

    public void setSessionToken(String sessionToken)
    {
        _requestBody.sessionToken = sessionToken;
    }

    public void setUserCd(String userCd)
    {
        _requestBody.userCd = userCd;
    }

    public void setUserId(String userId)
    {
        _requestBody.userId = userId;
    }

    /**
     * The lower-case parameter fills the upper-case UUID field.
     */
    public void setUuid(String uuid)
    {
        _requestBody.UUID = uuid;
    }

    public void setVendor(String vendor)
    {
        _requestBody.vendor = vendor;
    }
}
