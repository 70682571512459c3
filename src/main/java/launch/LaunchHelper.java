package launch;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Launch bookkeeping: whether the splash has shown, and warming the web engine once the first page is up.
 */
public final class LaunchHelper {
    private static volatile boolean splashShown;
    private static WebView preloaded;

    private LaunchHelper() {
    }

    public static void setSplashShown(boolean shown) {
        splashShown = shown;
    }

    /** Creates one WebView (on the main thread) so that the next page's web engine starts warm. */
    public static void preload(Activity activity) {
        if (splashShown && preloaded == null && activity != null) {
            activity.runOnUiThread(() -> {
                if (preloaded == null) {
                    preloaded = new WebView(activity.getApplicationContext());
                }
            });
        }
    }
}
