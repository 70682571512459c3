// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

import java.nio.charset.StandardCharsets;

/** Shield configuration: the bundle set with a(byte[]), its listener, and update requests. */
public final class aI {
    private static byte[] config = new byte[0];
    private static aM listener;

    private aI() {
    }

    public static synchronized void a(byte[] data) {
        config = data.clone();
    }

    public static synchronized void a(aM l) {
        listener = l;
    }

    public static synchronized String b() {
        return new String(config, StandardCharsets.UTF_8);
    }

    /** There is no configuration server here: the bundle held locally is the update the listener gets. */
    public static void a() {
        aM l;
        synchronized (aI.class) {
            l = listener;
        }
        if (l != null) {
            l.b(b());
        }
    }
}
