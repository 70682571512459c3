// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.mpaas.configservice.adapter.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.rpc.Gateway;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Switch configuration: values fetched from the gateway (operation "mpaas.config.get", reply {"key": "value", ...});
 * fetched again every two seconds; listeners hear each key whose value changes.
 */
public class MPConfigService {
    public static final String CONFIG_OPERATION = "mpaas.config.get";

    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();
    private static final List<ConfigService.ConfigChangeListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static String getConfig(String key) {
        return VALUES.get(key);
    }

    public static boolean addConfigChangeListener(ConfigService.ConfigChangeListener listener) {
        return listener != null && LISTENERS.add(listener);
    }

    public static void removeConfigChangeListener(ConfigService.ConfigChangeListener listener) {
        LISTENERS.remove(listener);
    }

    /** How often the values are fetched again, so that a change on the gateway reaches the listeners. */
    static final long REFRESH_MILLIS = 2000;
    private static Timer refresher;

    /** Fetches the values on a worker thread, then again every REFRESH_MILLIS; a failed fetch keeps the old values. */
    public static void loadConfig() {
        new Thread(MPConfigService::fetch).start();
        synchronized (MPConfigService.class) {
            if (refresher == null) {
                refresher = new Timer("config-refresh", true);
                refresher.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        fetch();
                    }
                }, REFRESH_MILLIS, REFRESH_MILLIS);
            }
        }
    }

    private static void fetch() {
        try {
            String reply = Gateway.post(CONFIG_OPERATION, "{}".getBytes(StandardCharsets.UTF_8),
                    new HashMap<>(), new HashMap<>());
            update(JSON.parseObject(reply));
        } catch (RuntimeException ignored) {
            // no gateway: no values
        }
    }

    static void update(JSONObject values) {
        for (String key : values.keySet()) {
            String value = values.getString(key);
            if (!Objects.equals(VALUES.put(key, value), value)) {
                for (ConfigService.ConfigChangeListener listener : LISTENERS) {
                    List<String> keys = listener.getKeys();
                    if (keys == null || keys.contains(key)) {
                        listener.onConfigChange(key, value);
                    }
                }
            }
        }
    }
}
