package app.crypto2;

import app.biometric.BiometricAuthResult;

/**
 * Fingerprint Authentication callback interface
 */

public interface AuthCallback {

    /**
     * Called when the user cancels authentication.
     */
    void onCancel();

    /**
     * Called when authentication failed.
     */
    void onAuthenticationFailed();

    /**
     * Called when an error has occurred.
     */
    void onAuthenticationError(int errMsgId, int screenId, CharSequence errString);

    /**
     * Called when help is available.
     */
    void onAuthenticationHelp(int helpMsgId, int screenId, CharSequence helpString);

    /**
     * Called after authentication is succeeded to do crypto operations.
     */
    void onCryptoSucceeded(BiometricAuthResult ar, String s);
}
