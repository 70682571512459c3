/*
 * Receives code 10 errors from FingerprintViewAuthenticator on Android Q and later instead of the
 * error display.
 */
package app.fingerprint;

public interface LockoutListener {

    void onLockout();

}
