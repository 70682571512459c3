// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package mvqi;

import app.guard.ae;

/** Detection: app updated. */
public class b_2 extends ae {
    public b_2(boolean detected) {
        super(Kind.q, detected);
    }

    public boolean a() {
        return detected;
    }
}
