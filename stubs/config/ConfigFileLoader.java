// Stand-in for Huawei AGConnect core (not served here); see README "Stand-ins".
package config;

import android.content.Context;

import java.io.InputStream;

/** Opens a services-config JSON (e.g. agconnect-services.json from the assets) when the config is first read. */
public abstract class ConfigFileLoader {
    protected final Context context;

    public ConfigFileLoader(Context context) {
        this.context = context;
    }

    /** The JSON's stream, or null when it cannot be opened. */
    public abstract InputStream get(Context context);
}
