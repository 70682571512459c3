// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

import java.util.ArrayList;
import java.util.List;

/** Apps: whether any was found (b), how many (a), and each package (f(i)) and value (e(i)). */
public class O extends ae {
    private final List<ItemEntry> apps;

    public O(List<ItemEntry> apps) {
        super(Kind.i, !apps.isEmpty());
        this.apps = new ArrayList<ItemEntry>(apps);
    }

    public boolean b() {
        return detected;
    }

    public int a() {
        return apps.size();
    }

    public String f(int i) {
        return apps.get(i).name;
    }

    public String e(int i) {
        return apps.get(i).value;
    }
}
