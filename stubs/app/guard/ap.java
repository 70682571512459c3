// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

public class ap extends ae {
    public ap(boolean detected) {
        super(Kind.k, detected);
    }

    public boolean a() {
        return detected;
    }
}
