/*
 * Wraps the platform BiometricPrompt so it runs a biometric check bound to a CryptoObject and
 * reports the outcome to an AuthCallback. The constructor builds the prompt and the result
 * callback once. Each authenticate call stores the listener, creates a fresh CancellationSignal
 * and starts the prompt. All callbacks are posted to the main thread through a HandlerExecutor.
 * The negative button, stopListening and the error callback share the cancelled flag and the
 * signal, so a cancel from the app side reaches the listener as onCancel rather than as an error.
 */
package app.biometric;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.crypto2.AuthCallback;

import com.galtenex.biometric.BiometricType;
import com.galtenex.yessafe.sdk.R;

import java.util.concurrent.Executor;
import com.galtenex.library.YESTokenAPIConstant;

public class BiometricAuthenticator {

    private BiometricPrompt biometricPrompt;

    /**
     * Set anew by each authenticate call and set back to null once cancelled, so a second cancel
     * does nothing.
     */
    private CancellationSignal cancellationSignal;

    // cancel 按钮是否被点了
    private boolean cancelled = false;

    // 回调监听
    private AuthCallback listener;

    // AuthenticationCallback
    private BiometricPrompt.AuthenticationCallback authCallback;

    private Executor executor;

    private BiometricPrompt.CryptoObject cryptoObject;

    private FragmentActivity activity;

    public BiometricAuthenticator(FragmentActivity activity, BiometricPrompt.CryptoObject cryptoObject) {
        this.activity = activity;
        this.cryptoObject = cryptoObject;
        buildPrompt();
    }

    private void buildPrompt() {

        // Runs the button click and every prompt callback on the main looper, so the listener's UI
        // work happens on the UI thread.
        executor =  new HandlerExecutor(new Handler(Looper.getMainLooper()));
        String title = activity.getString(R.string.isprint_biometric_title);
        // An empty string becomes a single space here and for the subtitle and description,
        // because build() rejects an empty title.
        if (TextUtils.isEmpty(title)) {
            title = " ";
        }

        String subTitle = activity.getString(R.string.isprint_biometric_subtitle);
        if (TextUtils.isEmpty(subTitle)) {
            subTitle = " ";
        }

        String description = activity.getString(R.string.isprint_biometric_description);
        if (TextUtils.isEmpty(description)) {
            description = " ";
        }

        biometricPrompt = new BiometricPrompt.Builder(activity)
                .setTitle(title)
                .setSubtitle(subTitle)
                .setDescription(description)
                .setNegativeButton(activity.getString(R.string.isprint_biometric_cancel), executor, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before cancelling so the error callback that follows is sent to
                        // onCancel, not to onAuthenticationHelp.
                        cancelled = true;
                        if (cancellationSignal != null) {
                            cancellationSignal.cancel();
                            cancellationSignal = null;
                        }

                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .build();

        authCallback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                // A cancel from the button, from stopListening or from the user
                // (BIOMETRIC_ERROR_USER_CANCELED) becomes onCancel. Any other code is passed on
                // with the SDK error constant, the raw code and its text.
                if (cancelled || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else if (listener != null) {
                    // SDK 错误码
                    listener.onAuthenticationHelp(YESTokenAPIConstant.YESSAFE_BIOMETRIC_AUTH_ERROR, errorCode, errString);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // A rejected attempt is only logged, and the listener is not told about it.
                Log.d("YESsafeSDK", " onAuthenticationFailed");
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
                Log.d("YESsafeSDK", "onAuthenticationHelp helpMsgId=" + helpMsgId + " helpString=+" + helpString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // 指纹ID -- 验证成功
                BiometricAuthResult authResult = new BiometricAuthResult();
                // The type is always recorded as fingerprint, whatever sensor the prompt used, and
                // fingerprintResult stays null.
                authResult.setBiometricType(BiometricType.BIOMETRIC_FINGERPRINT);
                authResult.setPromptResult(result);
                listener.onCryptoSucceeded(authResult, "");
            }
        };
    }

    public void authenticate(AuthCallback listener) {
        // Reset so a cancel from an earlier run does not turn this run's errors into onCancel.
        cancelled = false;

        this.listener = listener;
        // A new signal is needed for each call, because a CancellationSignal that has been
        // cancelled cannot be used again.
        cancellationSignal = new CancellationSignal();
        biometricPrompt.authenticate(cryptoObject, cancellationSignal, executor, authCallback);
    }

    public void stopListening() {
        Log.d("YESsafeSDK", "stopListening");
        if (cancellationSignal != null) {
            // The flag is set first so the error callback that results is reported as onCancel.
            // When no run is active, or it was already cancelled, nothing happens.
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
