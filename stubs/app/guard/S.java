// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

public class S extends ae {
    public S(boolean detected) {
        super(Kind.b, detected);
    }

    public boolean a() {
        return detected;
    }
}
