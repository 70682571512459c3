// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.alipay.pushsdk.data;

/** The channel a token or message came through. */
public enum PushOsType {
    UNKNOWN(0, "unknown"),
    ANDROID(1, "android"),
    HUAWEI(2, "huawei");

    private final int value;
    private final String name;

    PushOsType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int value() {
        return value;
    }

    public String getName() {
        return name;
    }
}
