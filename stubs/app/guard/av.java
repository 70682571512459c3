// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

public class av extends ae {
    public av(boolean detected) {
        super(Kind.d, detected);
    }

    public boolean a() {
        return detected;
    }
}
