// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

/** Receives the detections of the shield checks. */
public interface ShieldListener {
    void a(ae event);
}
