// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

import java.util.ArrayList;
import java.util.List;

/** Screen readers: whether one is enabled (f), how many (d), and each one's name (f(i)) and id (b(i)). */
public class ab extends ae {
    private final List<ItemEntry> readers;

    public ab(List<ItemEntry> readers) {
        super(Kind.m, !readers.isEmpty());
        this.readers = new ArrayList<ItemEntry>(readers);
    }

    public boolean f() {
        return detected;
    }

    public int d() {
        return readers.size();
    }

    public String f(int i) {
        return readers.get(i).name;
    }

    public String b(int i) {
        return readers.get(i).value;
    }
}
