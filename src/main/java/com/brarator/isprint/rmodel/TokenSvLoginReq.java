/*
 * Login request whose body starts with an empty session token and password, a fixed user id and
 * realm id, and the session flag set to "true". Callers overwrite these fields directly.
 */
package com.brarator.isprint.rmodel;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TokenSvLoginReq implements Serializable
{
    @Keep
    public static class RequestBody implements Serializable
    {
        public String dynamicAgentSession = "true";
        public String sessionToken = "";
        public String userId = "sampleAgent";
        public String password = "";
        public String realmId = "40153";
    }

    public RequestBody _requestBody = new RequestBody();
}
