/*
 * User-lookup request. Its setters fill the session token and user id in the body, while the
 * session flag stays preset to "true".
 */
package com.brarator.isprint.rmodel;

import java.io.Serializable;

public class CheckUserReq implements Serializable
{
    public static class RequestBody implements Serializable
    {
        public String dynamicAgentSession = "true";
        public String sessionToken;
        public String userId;
    }

    /**
     * Final and created eagerly, so the setters always have a body to write to.
     */
    public final RequestBody _requestBody = new RequestBody();

    public void setSessionToken(String sessionToken)
    {
        _requestBody.sessionToken = sessionToken;
    }

    public void setUserId(String userId)
    {
        _requestBody.userId = userId;
    }
}
