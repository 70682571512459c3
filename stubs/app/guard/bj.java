// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

/** Keyboard: whether the default input method is untrusted (e), its name (f) and its id (d). */
public class bj extends ae {
    private final String name;
    private final String id;

    public bj(boolean untrusted, String name, String id) {
        super(Kind.f, untrusted);
        this.name = name;
        this.id = id;
    }

    public boolean e() {
        return detected;
    }

    public String f() {
        return name;
    }

    public String d() {
        return id;
    }
}
