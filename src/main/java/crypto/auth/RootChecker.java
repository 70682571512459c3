package crypto.auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Plain root checks: test-keys build, an su binary on the usual paths, a known root manager app.
 */
public class RootChecker {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"
    };

    private static final String[] ROOT_PACKAGES = {
            "com.noshufou.android.su", "eu.chainfire.supersu", "com.koushikdutta.superuser",
            "com.thirdparty.superuser", "com.topjohnwu.magisk"
    };

    public boolean isRooted(Context context) {
        return hasTestKeys() || hasSuBinary() || hasRootPackage(context);
    }

    private boolean hasTestKeys() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasRootPackage(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        for (String name : ROOT_PACKAGES) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return false;
    }
}
