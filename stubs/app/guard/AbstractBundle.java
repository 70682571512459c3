// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

import java.util.HashMap;
import java.util.Map;

/** Typed values of one SDK bundle, by numeric key. */
public abstract class AbstractBundle {
    protected final BundleTypes type;
    protected final Map<Integer, Object> values = new HashMap<Integer, Object>();

    protected AbstractBundle(BundleTypes type) {
        this.type = type;
    }

    protected boolean getBoolean(int key) {
        Object v = values.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    protected int getInt(int key) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : 0;
    }
}
