// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

public class h_2 extends ae {
    public h_2(boolean detected) {
        super(Kind.a, detected);
    }

    public boolean a() {
        return detected;
    }
}
