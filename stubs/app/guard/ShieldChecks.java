// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK's native side does for HalfIntegrationManager: runs the device checks on a background thread and
 * reports each one, found or not, to the registered listener. Checks: an enabled screen reader (spoken-feedback
 * accessibility service), a default keyboard that is not a system app, and an su binary.
 */
public final class ShieldChecks {
    static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/su/bin/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/vendor/bin/"};

    private static ShieldListener listener;

    private ShieldChecks() {
    }

    public static void start(Context context, ShieldListener l) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (ShieldChecks.class) {
            listener = l;
        }
        new Thread(() -> runChecks(app), "shield-checks").start();
    }

    public static synchronized void stop(ShieldListener l) {
        if (listener == l) {
            listener = null;
        }
    }

    /** Runs every check once and reports the results; a check that fails is reported as an error. */
    public static void runChecks(Context context) {
        ShieldListener l;
        synchronized (ShieldChecks.class) {
            l = listener;
        }
        if (l == null) {
            return;
        }
        try {
            l.a(new h_2(hasSuBinary()));
            l.a(new ab(screenReaders(context)));
            l.a(keyboard(context));
        } catch (RuntimeException e) {
            if (l instanceof ai) {
                ((ai) l).a(e);
            }
        }
    }

    static boolean hasSuBinary() {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Enabled spoken-feedback accessibility services: label (or id) and id. */
    static List<ItemEntry> screenReaders(Context context) {
        List<ItemEntry> readers = new ArrayList<ItemEntry>();
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am == null) {
            return readers;
        }
        List<AccessibilityServiceInfo> services =
                am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
        if (services == null) {
            return readers;
        }
        PackageManager pm = context.getPackageManager();
        for (AccessibilityServiceInfo info : services) {
            String id = info.getId();
            ResolveInfo ri = info.getResolveInfo();
            CharSequence label = ri != null ? ri.loadLabel(pm) : null;
            readers.add(new ItemEntry(label != null ? label.toString() : String.valueOf(id), id));
        }
        return readers;
    }

    /** The default input method: untrusted when its package is not a system app. */
    static bj keyboard(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (id == null || id.isEmpty()) {
            return new bj(false, null, null);
        }
        String pkg = id.contains("/") ? id.substring(0, id.indexOf('/')) : id;
        PackageManager pm = context.getPackageManager();
        String name = pkg;
        boolean system = false;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            system = (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            CharSequence label = pm.getApplicationLabel(ai);
            if (label != null) {
                name = label.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed as a package this app can see: not a known system keyboard
        }
        return new bj(!system, name, id);
    }
}
