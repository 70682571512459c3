// Stand-in for Huawei AGConnect core (not served here); see README "Stand-ins".
package config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's services config (one per application): a JSON that an overlay loader supplies, read by slash paths such
 * as "client/app_id". No loader, an unreadable stream or a missing path gives null.
 */
public final class ServicesConfig {
    private static ServicesConfig instance;
    private final Context context;
    private ConfigFileLoader loader;
    private JSONObject json;

    private ServicesConfig(Context context) {
        this.context = context;
    }

    public static synchronized ServicesConfig fromContext(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ServicesConfig(app);
        }
        return instance;
    }

    public synchronized void overlayWith(ConfigFileLoader loader) {
        this.loader = loader;
        this.json = null;
    }

    public synchronized String getString(String path) {
        if (json == null && loader != null) {
            try (InputStream in = loader.get(context)) {
                json = in == null ? null : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                json = null;
            }
        }
        Object node = json;
        for (String key : path.split("/")) {
            node = node instanceof JSONObject ? ((JSONObject) node).get(key) : null;
        }
        return node == null ? null : String.valueOf(node);
    }
}
