// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

/** Screen mirroring: a mirrored display (a), an external display (b) and the display's name (c). */
public class Z extends ae {
    private final boolean external;
    private final String name;

    public Z(boolean mirrored, boolean external, String name) {
        super(Kind.u, mirrored);
        this.external = external;
        this.name = name;
    }

    public boolean a() {
        return detected;
    }

    public boolean b() {
        return external;
    }

    public String c() {
        return name;
    }
}
