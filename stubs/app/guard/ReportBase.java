// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

/** A report read from the SDK's native side, thrown to the default handler as an exception. */
public class ReportBase extends RuntimeException {
    public ReportBase(String in) {
        super(in);
    }
}
