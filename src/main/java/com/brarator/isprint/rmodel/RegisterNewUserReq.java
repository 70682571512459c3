/*
 * User-creation request filled entirely through the constructor with an id, name and session
 * token, while the session flag stays "true". The body reference is final, but its fields remain
 * public and writable.
 */
package com.brarator.isprint.rmodel;

import java.io.Serializable;

public class RegisterNewUserReq implements Serializable
{
    public static class RequestBody implements Serializable
    {
        public String dynamicAgentSession = "true";
        public String id;
        public String name;
        public String sessionToken;
    }

    public final RequestBody _requestBody = new RequestBody();

    public RegisterNewUserReq(String id, String name, String sessionToken)
    {
        _requestBody.id = id;
        _requestBody.name = name;
        _requestBody.sessionToken = sessionToken;
    }
}
