// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

/** A detection the SDK hands to its listeners: its kind and whether it was found. */
public abstract class ae {
    /** The kind of a detection; ShieldManager2 switches on it. */
    public enum Kind { a, b, c, d, e, f, g, h, i, k, m, n, p, q, s, t, u }

    private final Kind kind;
    protected final boolean detected;

    protected ae(Kind kind, boolean detected) {
        this.kind = kind;
        this.detected = detected;
    }

    public Kind g() {
        return kind;
    }
}
