// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

public class o_2 extends ae {
    public o_2(boolean detected) {
        super(Kind.h, detected);
    }

    public boolean a() {
        return detected;
    }
}
