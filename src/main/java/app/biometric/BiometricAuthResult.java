/*
 * Holds the outcome of one biometric check: a BiometricPrompt result or a FingerprintManager
 * result, plus the kind of biometric that was used. Values go in through plain setters and are
 * read back by the code that receives the callback. Nothing ties the two result fields together,
 * so either one may stay null.
 */
package app.biometric;

import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;

import com.galtenex.biometric.BiometricType;

public class BiometricAuthResult {

    private BiometricPrompt.AuthenticationResult promptResult;
    /**
     * BiometricAuthenticator never sets this field, so results that come from it carry null here.
     */
    private FingerprintManager.AuthenticationResult fingerprintResult;
    private BiometricType biometricType;

    public BiometricPrompt.AuthenticationResult getPromptResult() {
        return promptResult;
    }

    public void setPromptResult(BiometricPrompt.AuthenticationResult promptResult) {
        this.promptResult = promptResult;
    }

    public void setFingerprintResult(FingerprintManager.AuthenticationResult fingerprintResult) {
        this.fingerprintResult = fingerprintResult;
    }

    public void setBiometricType(BiometricType biometricType) {
        this.biometricType = biometricType;
    }

    public FingerprintManager.AuthenticationResult getFingerprintResult() {
        return fingerprintResult;
    }

    public BiometricType getBiometricType() {
        return biometricType;
    }
}
