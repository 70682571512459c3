// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

/** File-system watching: watched (c) or monitored (b). */
public class aV extends ae {
    private final boolean monitored;

    public aV(boolean watched, boolean monitored) {
        super(Kind.p, watched);
        this.monitored = monitored;
    }

    public boolean c() {
        return detected;
    }

    public boolean b() {
        return monitored;
    }
}
