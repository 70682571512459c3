/*
 * Checks and refreshes the H5 apps listed in the h5_json.json asset and reports their combined
 * progress to an UpdateListener. startUpdate resets the per-run state, loads the list and has
 * MPNebula update all apps on a new thread. checkAndUpdate then keeps only apps that are not
 * installed, have a known version and did not fail for that version in the last 30 minutes. Each
 * kept app goes through updateSingleApp, which either reports it done, installs a local package,
 * or downloads first; installs retry through InstallTask and InstallCallback. Per-app progress in
 * progressMap is scaled into one percentage, completedCount and allSucceeded decide onFinish, and
 * install failures persist as JSON in the SplashActivity preferences.
 */
package com.brarator.sme.update;

import logging.ErrorLogger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappcenter.app.H5NebulaDBService;
import com.brarator.sme.mobile.sme_home.R;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;

import app.util.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UpdateManager {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile UpdateManager instance;
    /**
     * Holds the apps this run must update and is set by checkAndUpdate before any per-app
     * callback; its size splits the 100% in updateProgress.
     */
    private Map needUpdateMap = null;
    /**
     * Latest progress per appId, replaced with a new map at the start of each startUpdate.
     */
    private Map progressMap = new HashMap();
    /**
     * Reset to true in startUpdate's listener, set false by any failed app, and passed to
     * onFinish.
     */
    private Boolean allSucceeded;
    /**
     * Counts finished apps; onFinish fires once it reaches the size of the update set.
     */
    private int completedCount;

    protected UpdateManager() {

    }

    public interface UpdateListener {
        void onProgress(float progress, boolean showError);
        void onFinish(Boolean succeeded);
    }
    /**
     * Both methods default to no-ops, so each caller overrides only what it uses.
     */
    public static abstract class ProgressCallback {
        public void onProgress(int progress){};
        public void onResult2(Boolean success){};
    }
    private static class NebulaUpdater {
        /**
         * Static, so it is shared by every NebulaUpdater and cleared at the start of each
         * updateAll.
         */
        private static boolean callbackInvoked = false;
        // 执行 Nebula 更新
        private void updateAll(Map appList, final MpaasNebulaUpdateCallback callback) {
            // 重置标志位，确保每次调用都是新的
            callbackInvoked = false;
            MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {
                @Override
                public void onResult(boolean result, boolean update, String info) {
                    // Only the first onResult after the reset reaches callback; any later report
                    // for the same call is dropped.
                    if (callback != null && !callbackInvoked) {
                        callbackInvoked = true; // 标记已调用
                        Log.v("GGGGGGGG","GGGGGGGG");
                        callback.onResult(result, update, info);
                    }
                }
            }, false);
        }
    }

    private interface NebulaResultListener {
        void onResult(boolean mpaasNebula);
    }

    private void updateProgress(Map progress, final UpdateListener listener) {
        // Each app's share of the total, so with 4 apps size is 25. needUpdateMap is never empty
        // here, because checkAndUpdate returns before starting apps when it is.
        float size = 100.0f / needUpdateMap.keySet().size() ;//每个需要更新的包占总进度的等份

        progressMap.putAll(progress);
        float progressSum = 0;
        // Sums each app's percent scaled to its share: entries a=100 and b=50 with size 25 give 25
        // + 12.5 = 37.5.
        Set<Map.Entry<String, Integer>> entries = progressMap.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            progressSum = progressSum + entry.getValue() * size / 100;
        }
        listener.onProgress(progressSum,true);
    }



    public static JSONObject readInstallFailInfo(Context context) {
        // A missing key, unparsable text, a null parse or any exception all end in a new empty
        // JSONObject, so callers can look up entries without null checks.
        try {
            String info = context.getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).getString("kInstallFailInfoKey", "");
            JSONObject jsonObject = JSON.parseObject(info);

            return jsonObject == null ? new JSONObject() : jsonObject;
        } catch (Exception e) {
        }

        return new JSONObject();
    }



    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds appId -> current version from the keys of allAps, taking versions from H5AppProvider
     * rather than from the map values.
     */
    private Map filterAppsNeedUpdate(Map allAps) {
        Map needUpdate = new HashMap();

        Set<String> keys = allAps.keySet();
        for (String key : keys) {
            try {
                H5AppProvider h5AppProvider = (H5AppProvider)H5Utils.getProvider(H5AppProvider.class.getName());
                String newVersion = h5AppProvider.getVersion(key);
                // An app already installed at its current version has its failure record cleared
                // and is not updated.
                if(h5AppProvider.isInstalled(key, newVersion)){
                    recordInstallFailure(H5Utils.getContext(), key, null);
                    continue;
                }
                if (newVersion == null) {continue;}
                JSONObject fail = readInstallFailInfo(H5Utils.getContext()).getJSONObject(key);
                if (fail != null) {
                    long ctime = fail.getLongValue( "time");
                    long now = System.currentTimeMillis();

                    // Skips the app when a failure for this same version was recorded under 30
                    // minutes (1,800,000 ms) ago. A failure logged 10 minutes earlier skips it;
                    // one logged 31 minutes earlier, or for another version, lets it through.
                    if (ctime != 0 && now - ctime < 30 * 60 * 1000 && newVersion.equalsIgnoreCase(fail.getString("version"))) {
                        continue;
                    }
                }
                needUpdate.put(key, newVersion);

            } catch (Exception e) {

            }
        }

        return needUpdate;
    }

    /**
     * Expects a JSON object whose data array holds app_id and version pairs, and returns them as
     * appId -> version; a later duplicate app_id overwrites an earlier one.
     */
    private Map loadAppListFromAssets() {
        Map ret = new HashMap();
        try (InputStream inputStream = H5Utils.getContext().getAssets().open("h5_json.json")) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            AppPreferences.copy(inputStream, os);
            String data = new String(os.toByteArray(), StandardCharsets.UTF_8);
            JSONArray apps = JSON.parseObject(data).getJSONArray("data");

            for (int index = 0, count = apps.size(); index < count; index++) {
                JSONObject dict = apps.getJSONObject(index);
                if (dict != null) {
                    ret.put(dict.getString("app_id"), dict.getString("version"));
                }
            }

        } catch (Exception e) {
            // On any failure the map is returned with whatever was read before it, possibly empty.
            ErrorLogger.log(e);

        }
        return ret;
    }

    /**
     * Sends one mdsDownloadFail event. With an appId, the body maps it to the UpdateTips_Time_out
     * string when the network is connected, or to UpdateTips_Network_interrupted otherwise; msg
     * entries are merged over it. Exceptions are swallowed.
     */
    public static void reportDownloadFail(String appId, Map msg) {
        try {
            Map body = new HashMap();
            if (appId != null) {
                String timeOut = H5Utils.getContext().getString(R.string.UpdateTips_Time_out);
                body.put(appId,AppPreferences.isNetworkConnected(H5Utils.getContext()) ? timeOut : H5Utils.getContext().getString(R.string.UpdateTips_Network_interrupted));

            }
            if (msg != null) {
                body.putAll(msg);
            }

            MPLogger.event("mdsDownloadFail","mdsDownloadFail", body);
        } catch (Exception e) {

        }
    }



    /**
     * The task runs inline when called on the main thread and is posted to it otherwise.
     */
    public static void installWithRetry(String appId, int retryCount, ProgressCallback callback) {
        runOnMainThread(new InstallTask( appId,retryCount,callback));
    }

    /**
     * Starts with 10 retries and wraps callback so that a final false result is also reported
     * through reportDownloadFail; callback may be null.
     */
    public static void installAndReport(String appId, final ProgressCallback callback) {

        installWithRetry(appId, 10, new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
            @Override
            public void onResult2(Boolean success) {
                super.onResult2(success);
                if (callback != null) {
                    callback.onResult2(success);
                }
                if (!success) {
                    reportDownloadFail(appId, null);
                }

            }
        });
    }

    private void logInstalledApps(String tip) {
        Log.v("mylog",H5NebulaDBService.getInstance().getInstalledApp().toString());
    }

    /**
     * Runs the all-app update on a new thread and reports a getNewList failure event when it
     * fails. The result is passed on to listener either way.
     */
    private void fetchNewAppList(Map appList, final NebulaResultListener listener) {

        runInBackground(new Runnable() {
            @Override
            public void run() {

                updateAllApps(appList, new MpaasNebulaUpdateCallback() {
                    @Override
                    public void onResult(boolean result, boolean update, String info) {
                        super.onResult(result, update, info);
                        if (!result) {
                            Map map = new HashMap();
                            map.put("fail", "getNewList");
                            reportDownloadFail(null, map);
                        }
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                });
            }
        });

    }

    /**
     * Runs callback synchronously when already on the main looper, so its effects are done on
     * return; otherwise it runs later on the main thread.
     */
    public static void runOnMainThread(Runnable callback) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            callback.run();
        } else {
            new Handler(Looper.getMainLooper()).post(callback);
        }

    }

    public static void runInBackground(Runnable callback) {
        new Thread(callback).start();
    }




    /**
     * Keeps the failure JSON keyed by appId. A null or empty appVersion removes the entry, which
     * is how successful and already-installed apps clear it. A version stores the entry with the
     * current time, which drives the 30-minute skip in filterAppsNeedUpdate.
     */
    public static void recordInstallFailure(Context context, String appId, String appVersion) {
        try {
            JSONObject fail = readInstallFailInfo(context);
            SharedPreferences sp = context.getSharedPreferences("SplashActivity", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Without an appId nothing is written.
            if (appId == null || appId.isEmpty()) {
                return;
            }

            if (appVersion == null || appVersion.isEmpty()) {
                fail.remove(appId);
            } else {
                JSONObject it = new JSONObject();
                it.put("version", appVersion);
                it.put("time",  System.currentTimeMillis());

                fail.put(appId, it);
            }

            editor.putString("kInstallFailInfoKey", fail.toJSONString());
            // apply writes the preferences asynchronously.
            editor.apply();
        } catch (Exception e) {
        }


    }

    /**
     * Keeps one of the two timestamps and zeroes the other, so at most one is non-zero after a
     * call.
     */
    public static void recordUpdateResult(Context context, Boolean success) {
        SharedPreferences sp = context.getSharedPreferences("SplashActivity", Context.MODE_PRIVATE);

        long t = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit();

        if (success) {
            editor.putLong("K_UpdateFailTimes",0L);
            editor.putLong("K_UpdateSuccessTimes",t);
        } else {
            editor.putLong("K_UpdateSuccessTimes",0L);
            editor.putLong("K_UpdateFailTimes",t);
        }

        editor.apply();
    }

    private void updateAllApps(Map appList, MpaasNebulaUpdateCallback callback) {

        NebulaUpdater  updater = new NebulaUpdater();
        updater.updateAll(appList, callback);

    }

    /**
     * Forwards download progress to callback and installs with retries after a successful
     * download. A failed download is reported and ends with onResult2(false).
     */
    public void downloadApp(String appId,final ProgressCallback callback){
        PackageDownloader.downloadPackage(appId, new PackageDownloader.DownloadCallback() {
            @Override
            public void onProgress(Integer progress) {
                android.util.Log.v("ddddddd", "appid:" + appId + "-progress:"+progress.toString());
                callback.onProgress(progress);
            }

            @Override
            public void onResult(boolean success) {
                android.util.Log.v("dddddddd", "appid_result:" + appId + success);
                if (success) {
                    installAndReport(appId, callback);
                } else {
                    reportDownloadFail(appId, null);
                    callback.onResult2(false);
                }
            }
        });
    }
    /**
     * Picks the cheapest path. An installed current version finishes at once with progress 100 and
     * true, a locally available package skips download and goes to install, and anything else is
     * downloaded first.
     */
    public void updateSingleApp(String appId,final ProgressCallback callback) {
        H5AppProvider h5AppProvider = (H5AppProvider)H5Utils.getProvider(H5AppProvider.class.getName());
        String version = h5AppProvider.getVersion(appId);
        if (h5AppProvider.isInstalled(appId, version)) {
            callback.onProgress(100);
            callback.onResult2(true);
        } else if (h5AppProvider.isAvailable(appId, version)) {//可用为true  存在已下载的本地包，
            callback.onProgress(100);
            installAndReport(appId, callback);
        } else {//没有下载的包，则下载
            downloadApp(appId,callback);
        }
    }

    /**
     * Finishes with false when the list fetch failed and with true when nothing needs updating;
     * otherwise it starts every app at once and waits for all results.
     */
    public void checkAndUpdate(boolean result,Map appList,final UpdateListener listener) {
        if (!result) {
            listener.onFinish(false);
            return;
        }
        //过滤需要下载的app
        final Map needUpdate = filterAppsNeedUpdate(appList);
        // Stored before the loop because updateSingleApp can call onProgress synchronously, and
        // updateProgress divides by this map's size.
        this.needUpdateMap = needUpdate;

        if (needUpdate.isEmpty()) {
            listener.onProgress(100,false);
            listener.onFinish(true);
            return;
        }
        Log.v("update","needupdate:"+needUpdate.toString());

        //遍历需要下载的
        Set<String> keys = needUpdate.keySet();
        for (final String appId :keys) {
            updateSingleApp(appId, new ProgressCallback() {

                @Override
                public void onProgress(int progress) {
                    super.onProgress(progress);
                    Map map = new HashMap();
                    map.put(appId,progress);
                    updateProgress(map, listener);

                }

                @Override
                public void onResult2(Boolean success) {//update result
                    super.onResult2(success);
                    H5AppProvider h5AppProvider = (H5AppProvider)H5Utils.getProvider(H5AppProvider.class.getName());
                    // A failure records the current version, so the next run skips the app for 30
                    // minutes; a success clears the record.
                    if (!success) {
                        allSucceeded = false;
                        String newVersion = h5AppProvider.getVersion(appId);
                        recordInstallFailure(H5Utils.getContext(),appId, newVersion);
                    } else {
                        recordInstallFailure(H5Utils.getContext(), appId, null);
                    }


                    completedCount += 1;
                    // With 3 apps where one fails, the third completion calls onFinish(false),
                    // whatever order they finish in.
                    if (completedCount >= needUpdate.size()) {
                        listener.onProgress(100,true);
                        listener.onFinish(allSucceeded);
                    }


                }
            });
        }

    }
    /**
     * Needs no earlier call; the count and success flag are reset in the fetch listener just
     * before checkAndUpdate reads them.
     */
    public void startUpdate(final  UpdateListener listener) {
        logInstalledApps("");

        //重置进度
        progressMap = new HashMap();

        try {
            //1.加载本地需要检测更新的app
            final Map appList = loadAppListFromAssets();
            Log.v("update","firstupdate:"+appList.toString());

            //2.更新了app列表
            fetchNewAppList(appList, new NebulaResultListener() {
                @Override
                public void onResult(boolean result) {
                    allSucceeded = true;
                    completedCount = 0;

                    // An empty asset list finishes with true even when the fetch failed.
                    if (appList.keySet().isEmpty()) {
                        listener.onFinish(allSucceeded);
                        return;
                    }
                    checkAndUpdate(result, appList, listener);
                }
            });
        } catch (Exception e) {
            // Any exception while starting is reported as a successful finish.
            listener.onFinish(true);
        }
    }
}
