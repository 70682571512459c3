/*
 * A lazily created singleton that passes permission checks and requests on to PermissionManager,
 * and refuses to request a permission that is already held.
 */
package app.util2;

import android.content.Context;

import permission.PermissionManager;

public class PermissionHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static PermissionHelper instance;
    private PermissionManager manager;

    private PermissionHelper() {
        this.manager = PermissionManager.getInstance();
    }

    public static PermissionHelper getInstance() {
        if (null == instance) {
            synchronized (PermissionHelper.class) {
                if (null == instance) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    public boolean hasPermission(Context context) {
        return manager.hasPermission(context);
    }

    public void requestPermission(Context context) {
        if (hasPermission(context)) {
            // A request made after the permission is granted throws instead of reaching the
            // manager.
            throw new IllegalStateException("Has granted permission");
        }
        manager.requestPermission(context);
    }

}
