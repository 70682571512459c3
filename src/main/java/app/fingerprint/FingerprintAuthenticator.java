/*
 * Starts fingerprint authentication in the constructor when hardware is present and a fingerprint
 * is enrolled, and relays FingerprintManager events to an AuthCallback. Error events go to
 * callback.onAuthenticationHelp tagged YESSAFE_BIOMETRIC_AUTH_ERROR, and help events go to
 * callback.onAuthenticationError tagged YESSAFE_BIOMETRIC_AUTH_HELP. Success wraps the result in a
 * FINGERPRINT BiometricAuthResult and passes it with dataKey. stopListening cancels the session
 * and suppresses the error that follows.
 */
package app.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Log;

import app.biometric.BiometricAuthResult;
import app.crypto2.AuthCallback;

import com.galtenex.biometric.BiometricType;
import com.galtenex.library.YESTokenAPIConstant;

public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {
    private static final String TAG = "a";
    /**
     * Non-null only while a session started here has not been stopped.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Package-private and sent with every success; it stays empty unless code in this package sets
     * it.
     */
    String dataKey = "";
    private final AuthCallback callback;
    private final FingerprintManager fingerprintManager;
    /**
     * Set by stopListening so the error event that cancelling produces is not forwarded.
     */
    private boolean cancelled;

    public FingerprintAuthenticator(FingerprintManager fingerprintManager, AuthCallback callback, FingerprintManager.CryptoObject cryptoObject) {
        Log.d(TAG, " init");

        this.fingerprintManager = fingerprintManager;
        this.callback = callback;
        // Without hardware or an enrolled finger, no signal is created, so stopListening does
        // nothing and no events ever arrive.
        if (!isFingerprintAvailable()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        // With a null handler, events are delivered on the main looper.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        Log.d(TAG, " start authenticate");
    }

    public boolean isFingerprintAvailable() {
        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public void stopListening() {
        Log.d(TAG, "stopListening");
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            // Clearing the signal makes repeated stopListening calls no-ops.
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Log.d(TAG, "onAuthenticationError errMsgId=" + errMsgId + " errString+" + errString);

        if (!cancelled && callback != null) {
            callback.onAuthenticationHelp(YESTokenAPIConstant.YESSAFE_BIOMETRIC_AUTH_ERROR, errMsgId, errString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        Log.d(TAG, " onAuthenticationFailed");

        // Failed matches are forwarded even after cancellation, because only errors check
        // cancelled.
        if (callback != null) {
            callback.onAuthenticationFailed();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.d(TAG, "onAuthenticationHelp helpMsgId=" + helpMsgId + " helpString+" + helpString);
        if (callback != null) {
            callback.onAuthenticationError(YESTokenAPIConstant.YESSAFE_BIOMETRIC_AUTH_HELP, helpMsgId, helpString);
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Log.d(TAG, " onAuthenticationSucceeded");
        if (callback != null) {
            BiometricAuthResult biometricAuthResult = new BiometricAuthResult();
            biometricAuthResult.setBiometricType(BiometricType.FINGERPRINT);
            biometricAuthResult.setFingerprintResult(result);
            callback.onCryptoSucceeded(biometricAuthResult, dataKey);
        }
    }
}
