// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

public class aF extends ae {
    public aF(boolean detected) {
        super(Kind.c, detected);
    }

    public boolean a() {
        return detected;
    }
}
