/*
 * A dialog fragment that runs fingerprint authentication and can fall back to a password stage.
 * The stage field sets the button labels, decides what the second button does, and decides whether
 * the sensor listens. Callers set the callback, keyName, stage and crypto object before the view
 * is created, because onCreateView hands the callback and keyName to the authenticator. Listening
 * starts in onResume only while the stage is FINGERPRINT, and it stops in onPause, in
 * onDestroyView or on switching to password. Cancel, or a lockout, calls onCancel on the callback
 * when one is set, then dismisses.
 */
package com.galtenex.fingerprint;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.galtenex.yessafe.sdk.R;

import app.crypto2.AuthCallback;
import app.fingerprint.FingerprintViewAuthenticator;
import app.fingerprint.LockoutListener;

/**
 * FingerprintManager and getSystemService(Class) both need API 23 (Marshmallow), so the whole
 * class is limited to that level.
 */
@RequiresApi(api = Build.VERSION_CODES.M)

/**
 *
 *         输入密码或指纹认证对话框
 */

public class FingerprintAuthDialog extends DialogFragment implements TextView.OnEditorActionListener, LockoutListener {
    private Button cancelButton;
    private Button secondButton;
    private View fingerprintContainer;

    /**
     * The stage starts as FINGERPRINT unless setStage changes it before the view is built. Because
     * the instance is retained, the stage survives a configuration change.
     */
    private Stage stage = Stage.FINGERPRINT;

    /**
     * Shown only in the NEW_FINGERPRINT_ENROLLED stage; saveChoiceAndDismiss reads its checked
     * state.
     */
    private CheckBox useFingerprintCheckBox;

    private TextView promptText;
    private TextView enrolledText;

    private Activity activity;
    private InputMethodManager inputMethodManager;
    private SharedPreferences preferences;
    /**
     * Passed to startListening on every resume, so it must be set before the dialog first resumes.
     */
    private FingerprintManager.CryptoObject cryptoObject;
    private AuthCallback callback;
    /**
     * Created in onCreateView. onPause, onResume and switchToPassword call it without a null
     * check, so they rely on the view having been created.
     */
    private FingerprintViewAuthenticator authenticator;
    private Context context;
    /**
     * Read only once, when onCreateView builds the authenticator; a change after that point does
     * not reach it.
     */
    public String keyName = "";

    public enum Stage {
        /**
         * 指纹认证
         */
        FINGERPRINT,
        /**
         * 检测到新指纹采集
         */
        NEW_FINGERPRINT_ENROLLED,
        /**
         * 密码认证
         */
        PASSWORD
    }

    private final Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * This changes the stage, stops the sensor and refreshes the views. Since the stage is
     * no longer FINGERPRINT, onResume will not restart listening.
     */
    private void switchToPassword() {
        stage = Stage.PASSWORD;
        authenticator.stopListening();
        updateUi();
    }

    /**
     * Both non-fingerprint stages share the same labels and hide the fingerprint area. Only
     * NEW_FINGERPRINT_ENROLLED also swaps the enrolled notice for the prompt and the checkbox.
     */
    private void updateUi() {
        switch (stage) {
            case FINGERPRINT:
                cancelButton.setText(getResources().getString(R.string.isprint_finger_cancel));
                secondButton.setText("use password");
                fingerprintContainer.setVisibility(View.VISIBLE);
                break;
            case NEW_FINGERPRINT_ENROLLED:
            case PASSWORD:
                cancelButton.setText(getResources().getString(R.string.isprint_finger_cancel));
                secondButton.setText(getResources().getString(R.string.axb_fido_dialog_ok));
                fingerprintContainer.setVisibility(View.GONE);
                if (stage == Stage.NEW_FINGERPRINT_ENROLLED) {
                    enrolledText.setVisibility(View.GONE);
                    promptText.setVisibility(View.VISIBLE);
                    useFingerprintCheckBox.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Every stage dismisses, but only NEW_FINGERPRINT_ENROLLED stores the checkbox choice. If the
     * box is checked, the stage goes back to FINGERPRINT first. No callback method is called on
     * this path.
     */
    private void saveChoiceAndDismiss() {
        if (stage == Stage.NEW_FINGERPRINT_ENROLLED) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("use_fingerprint_to_authenticate_key", useFingerprintCheckBox.isChecked());
            // apply writes the preference asynchronously, so the dismiss below does not wait for
            // the disk.
            editor.apply();
            if (useFingerprintCheckBox.isChecked()) {
                stage = Stage.FINGERPRINT;
            }
        }
        dismiss();
    }

    /**
     * Must be called before onCreateView to reach the authenticator. The cancel button reads the
     * field when clicked, so a later value still gets onCancel.
     */
    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    /**
     * The lockout goes through the cancel button, so it follows the same onCancel-then-dismiss
     * path. cancelButton stays null until onCreateView has run, and then the lockout is ignored.
     */
    @Override
    public void onLockout() {
        if (cancelButton != null) {
            cancelButton.performClick();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        inputMethodManager = activity.getSystemService(InputMethodManager.class);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The retained instance keeps stage, callback and cryptoObject across configuration
        // changes, while the views and authenticator are rebuilt by onCreateView.
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        // Back presses and outside touches do not close the dialog; only the two buttons or a
        // lockout do.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.axb_fido_fingerprint_dialog_container, container, false);
        cancelButton = view.findViewById(R.id.axb_fido_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onCancel();
                dismiss();
            }
        });

        secondButton = view.findViewById(R.id.second_dialog_button);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In FINGERPRINT this button leaves the sensor for the password stage; in any
                // other stage it confirms and closes.
                if (stage == Stage.FINGERPRINT) {
                    switchToPassword();
                } else {
                    saveChoiceAndDismiss();
                }
            }
        });

        fingerprintContainer = view.findViewById(R.id.axb_fido_fingerprint_container);

        // The authenticator captures the callback and keyName as they are at this moment.
        authenticator = new FingerprintViewAuthenticator(
                context.getSystemService(FingerprintManager.class),
                view.findViewById(R.id.axb_fido_fingerprint_icon),
                view.findViewById(R.id.axb_fido_fingerprint_status),
                callback, keyName, this);

        // Sets the FINGERPRINT labels first. If no fingerprint is available, switchToPassword then
        // stops the authenticator and redraws for PASSWORD.
        updateUi();

        if (!authenticator.isFingerprintAvailable()) {
            switchToPassword();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An exception from stopping is printed and ignored, so teardown of the view still
        // completes.
        try {
            authenticator.stopListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the sensor while the dialog is not in the foreground; onResume decides whether
        // to restart it.
        authenticator.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();

        // For example, after the user taps the second button the stage is PASSWORD, so returning
        // from the background does not restart the sensor.
        if (stage == Stage.FINGERPRINT) {
            try {
                // If starting fails, the exception is printed and the dialog stays in FINGERPRINT
                // without listening.
                authenticator.startListening(cryptoObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
