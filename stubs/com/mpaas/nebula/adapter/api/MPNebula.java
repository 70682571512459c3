// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.Gateway;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Param;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappcenter.app.H5NebulaDBService;
import com.alipay.mobile.nebulacore.H5PluginManager;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The H5 container's entry points: open pages, register plugins, update and install offline packages. */
public class MPNebula {
    /** The gateway operation that lists the current offline packages ({"data":[{app_id, version, package_url}]}). */
    public static final String APP_LIST_OPERATION = "mpaas.nebula.appList";

    private static H5ViewProvider customViewProvider;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Opens appId's page "url" (a path inside its installed package, or a full address). */
    public static void startApp(String appId, Bundle param) {
        Bundle bundle = param == null ? new Bundle() : param;
        String url = bundle.getString(H5Param.URL, "/index.html");
        H5NebulaDBService apps = H5NebulaDBService.getInstance();
        String version = apps.getInstalledApp().get(appId);
        if (!url.contains("://") && version != null) {
            url = "file://" + apps.getInstallDir(appId, version).getPath() + (url.startsWith("/") ? "" : "/") + url;
        }
        bundle.putString(H5Param.APP_ID, appId);
        startUrl(url, bundle);
    }

    public static void startUrl(String url, Bundle param) {
        Activity top = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
        Context context = top != null ? top : H5Utils.getContext();
        Intent intent = new Intent(context, H5Activity.class);
        if (param != null) {
            intent.putExtras(param);
        }
        intent.putExtra(H5Param.URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void registerH5Plugin(String className, String bundleName, String scope, String[] actions) {
        H5PluginManager.register(className, scope, actions);
    }

    public static void setCustomViewProvider(H5ViewProvider provider) {
        customViewProvider = provider;
    }

    public static H5ViewProvider getCustomViewProvider() {
        return customViewProvider;
    }

    public static void updateAllApp(MpaasNebulaUpdateCallback callback) {
        updateAllApp(callback, false);
    }

    /** Fetches the package list from the gateway on a worker thread; reports on the main thread. */
    public static void updateAllApp(MpaasNebulaUpdateCallback callback, boolean force) {
        new Thread(() -> {
            boolean success;
            boolean hasUpdate = false;
            String info;
            try {
                String reply = Gateway.post(APP_LIST_OPERATION, "{}".getBytes(StandardCharsets.UTF_8),
                        new HashMap<>(), new HashMap<>());
                JSONArray list = JSON.parseObject(reply).getJSONArray("data");
                H5NebulaDBService apps = H5NebulaDBService.getInstance();
                for (int i = 0; i < list.size(); i++) {
                    AppInfo app = list.getObject(i, AppInfo.class);
                    hasUpdate |= !apps.isInstalled(app.app_id, app.version);
                    apps.saveAppInfo(app);
                }
                success = true;
                info = list.size() + " apps";
            } catch (RuntimeException e) {
                success = false;
                info = e.getMessage();
            }
            boolean ok = success;
            boolean update = hasUpdate;
            String message = info;
            MAIN.post(() -> callback.onResult(ok, update, message));
        }).start();
    }

    /** Unpacks appId's downloaded package (a zip) into its install folder. */
    public static void installApp(String appId, MpaasNebulaInstallCallback callback) {
        H5NebulaDBService apps = H5NebulaDBService.getInstance();
        String version = apps.getVersion(appId);
        if (version != null && apps.isInstalled(appId, version)) {
            callback.onAppHasInstalled(appId, version);
            return;
        }
        boolean success = version != null && unzip(new File(apps.getDownloadLocalPath(appId, version)),
                apps.getInstallDir(appId, version));
        if (success) {
            apps.setInstalled(appId, version);
        }
        callback.onResult(success, success);
    }

    private static boolean unzip(File zip, File target) {
        if (!zip.isFile()) {
            return false;
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            String root = target.getCanonicalPath() + File.separator;
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
