/*
 * Reports this SDK's version as a fixed string.
 */
package com.galtenex.yessafegmsdk;

public class YESsafeGMOTPSDK {
    public static String getVersion(){
        return "1.0.0";
    }
}
