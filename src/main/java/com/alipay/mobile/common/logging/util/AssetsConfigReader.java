/*
 * Reads every JSON file ending in ".config" under assets/debug_env, turns each one into a flat
 * string map of gateway, sync, push and agent settings, and keeps the maps in a static cache keyed
 * by file name. getPropertiesByConfig is the entry point: its first call runs loadDebugEnvConfigs,
 * which uses readAssetFile to get the text and buildProperties to map it, and later calls only
 * look up the cache. A file that cannot be read or parsed is logged and skipped, so the others
 * still load.
 */
package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@MpaasClassInfo(BundleName = "android-phone-mobilesdk-logging", ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class AssetsConfigReader {
    // 缓存配置，避免重复读取assets
    private static Map<String, Map<String, String>> configCache;

    /**
     * 加载debug_env目录下所有配置文件
     * @param context 上下文
     * @return 配置文件名到Properties的映射
     */
    private static Map<String, Map<String, String>> loadDebugEnvConfigs(Context context) {
        Map<String, Map<String, String>> configs = new HashMap<>();
        AssetManager assetManager = context.getAssets();
        
        try {
            // 列出debug_env目录下的所有文件
            String[] files = assetManager.list("debug_env");
            
            // An empty or missing directory yields an empty map, and getPropertiesByConfig caches
            // that map, so the assets are not listed again.
            if (files == null || files.length == 0) {
                Log.w("AssetsConfigReader", "No files found in assets/debug_env/");
                return configs;
            }

            for (String fileName : files) {
                // Only names ending in ".config" are loaded, and the full name, for example
                // "dev.config", becomes the map key callers must pass.
                if (fileName.endsWith(".config")) {

                    // 读取文件内容
                    String content = readAssetFile(assetManager, "debug_env/" + fileName);
                    if (content == null) {
                        LogUtil.e("AssetsConfigReader", "Failed to read file: " + fileName);
                        continue;
                    }
                    // 解析JSON内容
                    try {
                        JSONObject json = new JSONObject(content);
                        Map<String, String> properties = buildProperties(json);
                        configs.put(fileName, properties);
                        LogUtil.d("AssetsConfigReader", "Loaded config: " + fileName);
                    } catch (Exception e) {
                        LogUtil.e("AssetsConfigReader", "Failed to parse JSON from file: " + fileName, e);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.e("AssetsConfigReader", "Failed to access assets/debug_env/", e);
        }
        
        return configs;
    }


    /**
     * 读取assets目录下的文件内容
     * @param assetPath 文件路径（相对于assets目录）
     * @return 文件内容，如果读取失败则返回null
     */
    private static String readAssetFile(AssetManager assetManager, String assetPath) {
        try (InputStream inputStream = assetManager.open(assetPath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            
            StringBuilder content = new StringBuilder();
            String line;
            
            while ((line = reader.readLine()) != null) {
                // readLine strips the line ending, so each line is rejoined with "\n"; the text
                // stays valid input for JSONObject.
                content.append(line).append("\n");
            }
            
            return content.toString();
            
        } catch (IOException e) {
            LogUtil.e("AssetsConfigReader", "Error reading file: " + assetPath, e);
            return null;
        }
    }

    /**
     * 解析JSON对象为Properties
     * @param json JSON对象
     * @return properties
     */
    private static Map<String, String> buildProperties(JSONObject json) {
        Map<String, String> properties = new HashMap<>();
        try {
            // Keys are added in order, so any key put before a failing getString call stays in the
            // returned map.
            properties.put("mobilegw.rpcVersion","v2");
            properties.put("agent.activity.layout", "init");
            properties.put("mobilegw.appid", json.getString("appId"));
            properties.put("AppId", json.getString("appId"));
            properties.put("workspaceId", json.getString("workspaceId"));
            properties.put("WorkspaceId", json.getString("workspaceId"));
            properties.put("syncport", json.getString("syncport"));
            properties.put("setting.logging.encryption.pubkey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpffOiYcozIfgIiaOPWsmfktv7Sl/9Af3mIgYz7vkTXoGq4iMN+t5BLV6KjddVEI/9oLtAYV8qx7FhFrUoi3smcYfX35ETPUiHi1gLizeXKVSRYhIm2kiDF5lGfDgcS7uJZvmKjbdYy/RphnH+WQvQyeEH+4rjYSkdhIRE2W52BwIDAQAB");
            properties.put("syncserver", json.getString("syncserver"));
            properties.put("logging.gateway", json.getString("logGW"));
            // The push app id joins two fields with a dash, e.g. appId "A1" and workspaceId "dev"
            // give "A1-dev".
            properties.put("ALIPUSH_APPID", json.getString("appId") + "-" + json.getString("workspaceId"));
            properties.put("rome.push.port", json.getString("pushPort"));
            properties.put("rome.push.gw", json.getString("pushGW"));
            properties.put("appKey", json.getString("appKey"));
            properties.put("mobilegw.url", json.getString("rpcGW"));
            properties.put("mpaasapi", json.getString("mpaasapi"));

            // Both agent keys get the same class name, formed from the packageName field plus
            // ".MockLauncherActivityAgent".
            properties.put("agent.activity", json.getString("packageName") + ".MockLauncherActivityAgent");
            properties.put("agent.application", json.getString("packageName") + ".MockLauncherActivityAgent");
            // getString throws JSONException when "mrtcserver" is absent, so the catch below
            // returns the map without artvc_ws_addr; an empty value takes this early return
            // instead.
            if (json.getString("mrtcserver") == null || TextUtils.isEmpty(json.getString("mrtcserver"))) {
                return properties;
            }
            properties.put("artvc_ws_addr", json.getString("mrtcserver"));
        } catch (JSONException e) {
            // Any missing required field ends up here, e.g. a file without "pushPort" returns a
            // map without rome.push.port and every key after it.
            LogUtil.e("AssetsConfigReader", "covertKey: " + e.getMessage());
            return properties;
        }
        return properties;
    }

    /**
     * 获取指定配置，首次调用时从assets加载并缓存
     *
     * @param context    应用上下文
     * @param configName 配置名称
     * @return 配置对象
     */
    public static Map<String, String> getPropertiesByConfig(Context context, String configName) {
        // 优先使用缓存
        if (configCache != null) {
            // Once the cache exists it is never reloaded, and an unknown name returns null.
            return configCache.get(configName);
        }
        // The context is used only on this first call, to reach its AssetManager.
        configCache = loadDebugEnvConfigs(context);
        return configCache.get(configName);
    }
}
