// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

public enum BundleTypes {
    CONFIG, FLAGS, POLICY
}
