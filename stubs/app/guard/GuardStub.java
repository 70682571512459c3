// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

import android.os.Binder;

/** The binder GuardService hands out: the shield's state as counts and flags. */
public abstract class GuardStub extends Binder {
    public abstract boolean isEnabled();

    public abstract int getCount();

    public abstract int getLevel();

    public abstract int getTimeout();
}
