/*
 * Password-grant access-token request whose body comes pre-filled with a fixed grant type, client
 * id, username and password. There are no setters, so callers change the public body fields
 * directly.
 */
package com.brarator.isprint.rmodel;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class RefreshAccessTokenReq implements Serializable
{
    public static class Params implements Serializable{
    }
    public static class RequestBody implements Serializable
    {
        public String grant_type="password";
        public String client_id="YOUR_CLIENT_ID";
        public String username="YOUR_USERNAME";
        public String password="YOUR_PASSWORD";
    }

    public RequestBody _requestBody = new RequestBody();

}
