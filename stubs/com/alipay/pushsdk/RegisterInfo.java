// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.alipay.pushsdk;

/** What the SDK hands a channel proxy's init(RegisterInfo); the FCM proxy needs nothing from it. */
public class RegisterInfo {
}
