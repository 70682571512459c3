package com.galtenex.callback;

/**
 * Login methods of the SDK. The names form keystore and preference keys, and the ordinals are
 * passed around as login-type ints, so the order is the order getLoginMethods lists them in.
 */
public enum CallType {
    FACE,
    PIN,
    FINGER,
    GESTURE,
    TEE
}
