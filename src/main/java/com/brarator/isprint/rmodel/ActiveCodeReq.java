/*
 * Assembles the activation-code creation request in one constructor. It fills a RequestBody with
 * fixed group, batch and store values, two token specifications, a device link built from the
 * device security info, and the caller's session, key, user and notification values. The class has
 * no setters afterwards, but every field stays public.
 */
package com.brarator.isprint.rmodel;

import android.content.Context;

import com.brarator.isprint.api.ISprintApi;
import com.galtenex.vccard.bean.YESsafeDeviceSecInfo;

import java.io.Serializable;

public class ActiveCodeReq implements Serializable
{
    public static class Params implements Serializable
    {
        /**
         * The params block starts with this status unless a caller overwrites it.
         */
        public String status = "PreActivation";
    }

    public static class LinkToDevice implements Serializable
    {
        public String type;
        public String desc;
        public String id;
        public String agent;
    }

    /**
     * Parameters for one kind of token. The constructor builds two of them.
     */
    public static class TokenSpecs implements Serializable
    {
        public String algorithm;
        public String appId;
        public String authMode;
        public String suite;
        public int responseFormatLength;
        public int timeInterval;
        public int counter;
    }

    public static class RequestBody implements Serializable
    {
        public String dynamicAgentSession = "true";
        public String groupId = "TEMPOATHBIB";
        public String batchId = "TEMPOATHBIBBatch";
        public String userSegmentId = "";
        public String userStoreId = "DefaultStore";
        public String clientPublicKey;
        /**
         * Default key id. The constructor replaces it with the caller's value, which may be null.
         */
        public String clientPublicKeyId = "clientPublicKeyId";
        public TokenSpecs[] tokenSpecs;
        public LinkToDevice linkToDevice;
        public Params params = new Params();
        public String sessionToken;
        public String userId;
        public String sendType;
        public String notifyCode;
    }

    public RequestBody _requestBody;

    /**
     * Takes a Context because the device id and model are looked up from device security info. The
     * remaining arguments are copied into the body unchanged, including nulls.
     */
    public ActiveCodeReq(Context context, String sessionToken, String clientPublicKey, String clientPublicKeyId, String userId, String sendType, String notifyCode)
    {
        _requestBody = new RequestBody();
        _requestBody.groupId = "TEMPOATHBIB";
        _requestBody.batchId = "TEMPOATHBIBBatch";
        _requestBody.userSegmentId = "";
        _requestBody.userStoreId = "DefaultStore";
        // The spec order is fixed: index 0 holds the TOTP spec and index 1 holds the OCRA spec.
        TokenSpecs[] tokenSpecs = new TokenSpecs[2];

        TokenSpecs TOTP = new TokenSpecs();
        TOTP.authMode = "OTP";
        TOTP.suite = "HmacSHA256";
        TOTP.responseFormatLength = 6;
        TOTP.appId = "TOTP";
        TOTP.timeInterval = 6;
        TOTP.counter = 0;
        TOTP.algorithm = "urn:ietf:params:xml:ns:keyprov:pskc:totp";
        tokenSpecs[0] = TOTP;
        // Uses the same interval and counter as the TOTP spec, but authMode "CR" and a response
        // length of zero.
        TokenSpecs OCRA = new TokenSpecs();
        OCRA.authMode = "CR";
        OCRA.suite = "OCRA-1:HOTP-SHA256-6:QA4-T5S";
        OCRA.responseFormatLength = 0;
        OCRA.appId = "OCRA";
        OCRA.timeInterval = 6;
        OCRA.counter = 0;
        OCRA.algorithm = "urn:ietf:params:xml:ns:keyprov:pskc:ocra";
        tokenSpecs[1] = OCRA;

        _requestBody.tokenSpecs = tokenSpecs;

        LinkToDevice linkToDevice = new LinkToDevice();
        linkToDevice.type = "Android";
        linkToDevice.desc = "Test Mobile Device, Android";
        // Reads the device id and model once; they later become the link's id and agent.
        YESsafeDeviceSecInfo yesSafeDeviceSecInfo = ISprintApi.getDeviceSecInfo(context);
        String deviceId = yesSafeDeviceSecInfo.getDeviceID();
        String deviceModel = yesSafeDeviceSecInfo.getDeviceModel();
        // The body holds the same LinkToDevice reference, so setting id and agent further down
        // still reaches the request.
        _requestBody.linkToDevice = linkToDevice;

        _requestBody.sessionToken = sessionToken;
        _requestBody.clientPublicKey = clientPublicKey;
        _requestBody.clientPublicKeyId = clientPublicKeyId;
        _requestBody.userId = userId;
        _requestBody.sendType = sendType;
        _requestBody.notifyCode = notifyCode;

        linkToDevice.id = deviceId;
        linkToDevice.agent = deviceModel;
    }
}
