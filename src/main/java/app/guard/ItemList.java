package app.guard;

import java.util.ArrayList;
import java.util.List;

/**
 * List of name and value pairs.
 */
public class ItemList {
    private final List<ItemEntry> items = new ArrayList<ItemEntry>();

    public ItemList() {
    }

    public int size() {
        return items.size();
    }

    public String getName(int i) {
        return items.get(i).name;
    }

    protected void add(ItemEntry item) {
        items.add(item);
    }

    public String getValue(int i) {
        return items.get(i).value;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

}
