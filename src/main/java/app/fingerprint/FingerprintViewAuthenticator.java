/*
 * Drives a fingerprint prompt's icon and status text and reports outcomes to an AuthCallback.
 * startListening begins a session and stopListening cancels it. Errors, failed matches and longer
 * help messages show a warning that resetHintTask replaces with the hint after 1.6 s. Success
 * shows the success state and, 1.3 s later, passes a FINGERPRINT BiometricAuthResult with tag to
 * the callback. On Android Q and later, error code 10 goes only to the LockoutListener.
 */
package app.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import app.biometric.BiometricAuthResult;
import app.crypto2.AuthCallback;

import com.galtenex.biometric.BiometricType;
import com.galtenex.yessafe.sdk.R;
import com.galtenex.library.YESTokenAPIConstant;

public class FingerprintViewAuthenticator extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager fingerprintManager;

    private final ImageView icon;

    private final TextView statusText;

    private final AuthCallback callback;

    /**
     * Non-null only between startListening and stopListening.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Set by stopListening so the error event caused by cancelling is not shown or forwarded.
     */
    private boolean cancelled;

    private LockoutListener lockoutListener;

    /**
     * Initialised from dataStr and passed with every successful result.
     */
    String tag = "";

    /**
     * Restores the hint colour, text and default icon. It is posted on statusText so
     * removeCallbacks on that same view can cancel it.
     */
    private Runnable resetHintTask = new Runnable() {
        @Override
        public void run() {
            statusText.setTextColor(statusText.getResources().getColor(R.color.hint_color, null));
            statusText.setText(statusText.getResources().getString(R.string.isprint_finger_hintmsg));
            icon.setImageResource(R.drawable.axb_fido_fingerprint);
        }
    };

    public FingerprintViewAuthenticator(FingerprintManager fingerprintManager,
                                        ImageView icon,
                                        TextView statusText,
                                        AuthCallback callback,
                                        String dataStr,
                                        LockoutListener lockoutListener) {
        this.fingerprintManager = fingerprintManager;

        this.icon = icon;
        this.statusText = statusText;

        this.callback = callback;

        this.tag = dataStr;

        this.lockoutListener = lockoutListener;
    }

    private void showError(CharSequence error) {
        icon.setImageResource(R.drawable.axb_fido_ic_fingerprint_error);
        statusText.setText(error);
        statusText.setTextColor(statusText.getResources().getColor(R.color.warning_color, null));
        // Removing first keeps one pending reset at a time: errors at 0 s and 1 s show the hint
        // again at 2.6 s, not 1.6 s.
        statusText.removeCallbacks(resetHintTask);
        statusText.postDelayed(resetHintTask, 1600);
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // When unavailable, nothing starts and the icon is left unchanged.
        if (!isFingerprintAvailable()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        icon.setImageResource(R.drawable.axb_fido_fingerprint);
    }

    public boolean isFingerprintAvailable() {
        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Log.d("YESsafeSDK", "onAuthenticationError errMsgId=" + errMsgId + " errString+" + errString);
        // Below Q, code 10 falls through to the normal error display and callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (errMsgId == 10) {
                if (lockoutListener != null) {
                    lockoutListener.onLockout();
                }
                // The lockout path skips both showError and the callback, even when not cancelled.
                return;
            }
        }

        if (!cancelled) {
            showError(errString);
            if (callback != null) {
                callback.onAuthenticationHelp(YESTokenAPIConstant.YESSAFE_BIOMETRIC_AUTH_ERROR, errMsgId, errString);
            }
        }
    }

    @Override
    public void onAuthenticationFailed() {
        Log.d("YESsafeSDK", "onAuthenticationFailed");
        // Failed matches only update the view; the callback is not told.
        showError(icon.getResources().getString(R.string.isprint_fingerprint_failed));
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.d("YESsafeSDK", "onAuthenticationHelp helpMsgId=" + helpMsgId + " helpString+" + helpString);
        // ignore empty or very short help messages
        if (helpMsgId != 0 && !helpString.equals("") && helpString.length() > 3) {
            showError(helpString);
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Cancels any pending reset so it cannot overwrite the success text.
        statusText.removeCallbacks(resetHintTask);
        icon.setImageResource(R.drawable.axb_fido_ic_fingerprint_success);
        statusText.setTextColor(statusText.getResources().getColor(R.color.success_color, null));
        statusText.setText(statusText.getResources().getString(R.string.isprint_fingerprint_success));

        // Nothing cancels this delayed callback, so it still fires 1300 ms later even if
        // stopListening runs meanwhile.
        icon.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    BiometricAuthResult biometricAuthResult = new BiometricAuthResult();
                    biometricAuthResult.setBiometricType(BiometricType.FINGERPRINT);
                    biometricAuthResult.setFingerprintResult(result);

                    callback.onCryptoSucceeded(biometricAuthResult, tag);
                }
            }
        }, 1300);

    }
}
