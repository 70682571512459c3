// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

public class E extends ae {
    public E(boolean detected) {
        super(Kind.t, detected);
    }

    public boolean a() {
        return detected;
    }
}
