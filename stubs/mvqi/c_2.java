// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package mvqi;

import app.guard.ae;

/** Detection: hooking. */
public class c_2 extends ae {
    public c_2(boolean detected) {
        super(Kind.n, detected);
    }

    public boolean a() {
        return detected;
    }
}
