/*
 * User request that adds an OTP and a token serial number.
 */
package com.brarator.isprint.model;

public class UserTokenOtp extends ReqUser{
    public String otp;
    public String sn;
}
