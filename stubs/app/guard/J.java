// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

public class J extends ae {
    public J(boolean detected) {
        super(Kind.g, detected);
    }

    public boolean c() {
        return detected;
    }
}
