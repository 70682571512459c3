// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

/** Base of a shield-configuration listener: b(String) receives each configuration update. */
public abstract class aM {
    private String config;

    public void b(String config) {
        this.config = config;
    }

    protected String config() {
        return config;
    }
}
