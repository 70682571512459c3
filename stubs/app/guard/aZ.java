// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

public class aZ extends ae {
    public aZ(boolean detected) {
        super(Kind.e, detected);
    }

    public boolean e() {
        return detected;
    }
}
