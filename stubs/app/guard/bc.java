// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

public class bc extends ae {
    private final boolean second;

    public bc(boolean first, boolean second) {
        super(Kind.s, first);
        this.second = second;
    }

    public boolean c() {
        return detected;
    }

    public boolean a() {
        return second;
    }
}
