/*
 * Reports fingerprint support through the platform FingerprintManager system service.
 * isFingerprintAvailable needs the hardware, at least one enrolled fingerprint and a granted
 * USE_FINGERPRINT permission. isFingerprintHardwareDetected checks the hardware only, and both
 * return false when the service is absent.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import androidx.core.content.ContextCompat;

public abstract class FingerprintUtils {

    public static boolean isFingerprintAvailable(Context context){
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // The checks short-circuit in order, so a null manager gives false before any call is made
        // on it.
        return fingerprintManager != null
                && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints()
                && ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isFingerprintHardwareDetected(Context context){
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

}
