// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

/** One name and value pair of an ItemList. */
public class ItemEntry {
    public final String name;
    public final String value;

    public ItemEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
