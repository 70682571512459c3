/*
 * Read-only access to a configuration: its source, string values by key, Context and package name.
 */
package instance;

import android.content.Context;

public interface AGConnectOptions {

    public ConfigSource getConfigSource();

    public String getString(String key);

    public Context getContext();

    public String getPackageName();
}
