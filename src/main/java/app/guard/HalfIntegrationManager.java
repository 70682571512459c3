package app.guard;

import android.content.Context;
import android.widget.Toast;

public final class HalfIntegrationManager {

    private static ShieldListener listener;

    static {
        NativeLibs.init();
        NativeLoader.a(HalfIntegrationManager.class, 28259);
    }

    /**
     * Register a listener.
     * The previous one is cleared first.
     * @param listener current listener
     */
    public static void register(Context context, ShieldListener listener) {
        clearListener();
        HalfIntegrationManager.listener = listener;
        b(context, HalfIntegrationManager.listener);
    }

    public static void clearListener() {
        if (listener != null) {
            a(listener);
            listener = null;
        }
    }

    private static void showToast(Context context) {
        Toast.makeText(context, "Shield running in half-integration.", Toast.LENGTH_SHORT).show();
    }

    public static void showNotice(Context context) {
        showToast(context);
    }

    // Native in the SDK; its stand-in does the checks in Java (stubs/app/guard/ShieldChecks).
    public static void b(Context context, ShieldListener listener) { ShieldChecks.start(context, listener); }

    public static void a(ShieldListener listener) { ShieldChecks.stop(listener); }

}
