/*
 * Lists the kinds of biometric check the SDK can name.
 */
package com.galtenex.biometric;

/**
 * 类描述：生物识别类型
 */
public enum BiometricType {
    FINGERPRINT,
    BIOMETRIC_FINGERPRINT;

}
