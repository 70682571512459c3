// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the SDK's native side does for HalfIntegrationManager: runs the device checks on a background thread, at start
 * and again whenever an activity of the app resumes, and reports to the registered listener each result that is new
 * (at start all of them, found or not; later a detection that appears, changes or clears). Checks: a screen reader
 * enabled in the accessibility settings, a default keyboard that is not a system app, an su binary, and installed
 * apps (not this app, not system apps) that ask to draw over other apps (SYSTEM_ALERT_WINDOW).
 */
public final class ShieldChecks {
    static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/su/bin/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/vendor/bin/"};

    private static ShieldListener listener;
    private static Application watched;
    /** Last reported state of each kind of check. */
    private static final Map<ae.Kind, String> reported = new HashMap<ae.Kind, String>();

    private ShieldChecks() {
    }

    public static void start(Context context, ShieldListener l) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (ShieldChecks.class) {
            listener = l;
            reported.clear();
            if (app instanceof Application && watched != app) {
                watched = (Application) app;
                watched.registerActivityLifecycleCallbacks(new ResumeWatcher(app));
            }
        }
        new Thread(() -> runChecks(app), "shield-checks").start();
    }

    public static synchronized void stop(ShieldListener l) {
        if (listener == l) {
            listener = null;
        }
    }

    /** Runs every check once and reports the new results; a check that fails is reported as an error. */
    public static synchronized void runChecks(Context context) {
        ShieldListener l = listener;
        if (l == null) {
            return;
        }
        try {
            boolean su = hasSuBinary();
            report(l, new h_2(su), String.valueOf(su));
            List<ItemEntry> readers = screenReaders(context);
            StringBuilder names = new StringBuilder();
            for (ItemEntry reader : readers) {
                names.append(reader.value).append(':');
            }
            report(l, new ab(readers), names.toString());
            bj board = keyboard(context);
            report(l, board, board.e() + ":" + board.d());
            List<ItemEntry> overlays = overlayApps(context);
            StringBuilder apps = new StringBuilder();
            for (ItemEntry app : overlays) {
                apps.append(app.name).append('=').append(app.value).append(':');
            }
            report(l, new O(overlays), apps.toString());
        } catch (RuntimeException e) {
            if (l instanceof ai) {
                ((ai) l).a(e);
            }
        }
    }

    private static void report(ShieldListener l, ae event, String state) {
        if (!state.equals(reported.put(event.g(), state))) {
            l.a(event);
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

    /**
     * The accessibility services enabled in the settings (while accessibility is on) that give spoken feedback, or
     * whose feedback the accessibility manager does not know: label (or package) and component.
     */
    static List<ItemEntry> screenReaders(Context context) {
        List<ItemEntry> readers = new ArrayList<ItemEntry>();
        ContentResolver cr = context.getContentResolver();
        String enabled = Settings.Secure.getString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (Settings.Secure.getInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1 || enabled == null) {
            return readers;
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> installed = am != null ? am.getInstalledAccessibilityServiceList() : null;
        PackageManager pm = context.getPackageManager();
        for (String flat : enabled.split(":")) {
            ComponentName service = ComponentName.unflattenFromString(flat);
            if (service == null || !spoken(installed, service)) {
                continue;
            }
            String name = service.getPackageName();
            try {
                name = pm.getServiceInfo(service, 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // not visible to this app: named by its package
            }
            readers.add(new ItemEntry(name, service.flattenToShortString()));
        }
        return readers;
    }

    private static boolean spoken(List<AccessibilityServiceInfo> installed, ComponentName service) {
        if (installed == null) {
            return true;
        }
        for (AccessibilityServiceInfo info : installed) {
            if (service.equals(ComponentName.unflattenFromString(info.getId()))) {
                return (info.feedbackType & AccessibilityServiceInfo.FEEDBACK_SPOKEN) != 0;
            }
        }
        return true;
    }

    /** Installed apps other than this one and system apps that request SYSTEM_ALERT_WINDOW: package and version. */
    static List<ItemEntry> overlayApps(Context context) {
        List<ItemEntry> apps = new ArrayList<ItemEntry>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            if (!info.packageName.equals(context.getPackageName()) && info.requestedPermissions != null
                    && (info.applicationInfo == null || !isSystem(info.applicationInfo))
                    && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                apps.add(new ItemEntry(info.packageName, info.versionName));
            }
        }
        return apps;
    }

    private static boolean isSystem(ApplicationInfo ai) {
        return (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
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
            system = isSystem(ai);
            CharSequence label = pm.getApplicationLabel(ai);
            if (label != null) {
                name = label.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed as a package this app can see: not a known system keyboard
        }
        return new bj(!system, name, id);
    }

    /** Runs the checks again whenever an activity of the app resumes (e.g. back from the settings). */
    private static final class ResumeWatcher implements Application.ActivityLifecycleCallbacks {
        private final Context app;

        ResumeWatcher(Context app) {
            this.app = app;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            new Thread(() -> runChecks(app), "shield-checks").start();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
