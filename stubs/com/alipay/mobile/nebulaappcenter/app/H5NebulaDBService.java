// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebulaappcenter.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * The local registry of offline packages (prefs "nebula_apps"): the package list last fetched from the gateway, and
 * the installed version of each app, unpacked under files/nebulaInstallApps/appId/version. Also the H5AppProvider.
 */
public class H5NebulaDBService implements H5AppProvider {
    private static final H5NebulaDBService INSTANCE = new H5NebulaDBService();

    public static H5NebulaDBService getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return H5Utils.getContext().getSharedPreferences("nebula_apps", Context.MODE_PRIVATE);
    }

    /** appId to installed version. */
    public Map<String, String> getInstalledApp() {
        Map<String, String> installed = new TreeMap<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith("installed.")) {
                installed.put(entry.getKey().substring("installed.".length()), String.valueOf(entry.getValue()));
            }
        }
        return installed;
    }

    public void saveAppInfo(AppInfo info) {
        prefs().edit().putString("info." + info.app_id, JSON.toJSONString(info)).apply();
    }

    public void setInstalled(String appId, String version) {
        prefs().edit().putString("installed." + appId, version).apply();
    }

    public File getInstallDir(String appId, String version) {
        return new File(H5Utils.getContext().getFilesDir(), "nebulaInstallApps/" + appId + "/" + version);
    }

    @Override
    public String getVersion(String appId) {
        AppInfo info = getAppInfo(appId, null);
        return info != null ? info.version : prefs().getString("installed." + appId, null);
    }

    @Override
    public boolean isInstalled(String appId, String version) {
        return version != null && version.equals(prefs().getString("installed." + appId, null))
                && getInstallDir(appId, version).isDirectory();
    }

    @Override
    public boolean isAvailable(String appId, String version) {
        return new File(getDownloadLocalPath(appId, version)).isFile();
    }

    @Override
    public String getDownloadLocalPath(String appId, String version) {
        return new File(H5Utils.getContext().getFilesDir(), "nebulaDownload/" + appId + "_" + version + ".amr").getPath();
    }

    @Override
    public AppInfo getAppInfo(String appId, String version) {
        String json = prefs().getString("info." + appId, null);
        AppInfo info = json == null ? null : JSON.parseObject(json, AppInfo.class);
        return info == null || version == null || version.equals(info.version) ? info : null;
    }
}
