/*
 * Request that deactivates a user's token on a channel. The channel is preset to "SME" and the
 * session flag to "true", and setters fill the session, src, user code and user id; values never
 * set stay null.
 */
package com.brarator.isprint.rmodel;

import java.io.Serializable;

public class UnassignTokenReq implements Serializable
{
    public static class RequestBody implements Serializable
    {
        public String channel = "SME";
        public String dynamicAgentSession = "true";
        public String sessionToken;
        public String src;
        public String userCd;
        public String userId;
    }

    /**
     * Not final, so assigning a new body discards anything set earlier.
     */
    public RequestBody _requestBody = new RequestBody();

    public void setSessionToken(String sessionToken)
    {
        _requestBody.sessionToken = sessionToken;
    }

    public void setSrc(String src)
    {
        _requestBody.src = src;
    }

    public void setUserCd(String userCd)
    {
        _requestBody.userCd = userCd;
    }

    public void setUserId(String userId)
    {
        _requestBody.userId = userId;
    }
}
