// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

/** The SDK loads its native library here; the stand-in does its checks in Java (ShieldChecks) and has none to load. */
public final class NativeLibs {
    private NativeLibs() {
    }

    public static void init() {
    }
}
