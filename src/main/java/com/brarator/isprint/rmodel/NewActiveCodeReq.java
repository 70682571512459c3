/*
 * Request for a fresh activation code for an existing token. Setters copy the serial number,
 * session, user, UUID and vendor into one final RequestBody, and any value not set stays null.
 * Unlike several other token requests here, this body has no dynamicAgentSession field.
 */
package com.brarator.isprint.rmodel;

import java.io.Serializable;

public class NewActiveCodeReq implements Serializable
{
    public static class RequestBody implements Serializable
    {
        public String serialNumber;
        public String sessionToken;
        public String userId;
        public String uuid;
        public String vendor;
    }

    public final RequestBody _requestBody = new RequestBody();

    public void setSerialNumber(String serialNumber)
    {
        _requestBody.serialNumber = serialNumber;
    }

    public void setSessionToken(String sessionToken)
    {
        _requestBody.sessionToken = sessionToken;
    }

    public void setUserId(String userId)
    {
        _requestBody.userId = userId;
    }

    public void setUUID(String uuid)
    {
        _requestBody.uuid = uuid;
    }

    public void setVendor(String vendor)
    {
        _requestBody.vendor = vendor;
    }
}
