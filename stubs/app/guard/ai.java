// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

/** A shield listener that is also told when a check fails with an error. */
public interface ai extends ShieldListener {
    void a(Throwable error);
}
