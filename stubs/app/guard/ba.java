// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

/** Malware-scan listener: the list could not be downloaded (a(String)), or the scan finished (a(ItemList)). */
public interface ba {
    void a(String errMsg);

    void a(ItemList items);
}
