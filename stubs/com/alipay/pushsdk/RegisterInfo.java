// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.alipay.pushsdk;

/**
 * What the SDK hands a channel proxy's init(RegisterInfo); the FCM proxy needs nothing from it, the HMS proxy whether
 * it may fetch its token without its bridge activity.
 */
public class RegisterInfo {
    private boolean allowHmsUnsafeRegister;

    public boolean isAllowHmsUnsafeRegister() {
        return allowHmsUnsafeRegister;
    }

    public void setAllowHmsUnsafeRegister(boolean allow) {
        allowHmsUnsafeRegister = allow;
    }
}
