// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.mpaas.mpaasadapter.api.upgrade;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.android.security.upgrade.util.UpgradeConstants;
import com.alipay.mobile.common.rpc.Gateway;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The client upgrade check: asks the gateway (operation "mpaas.upgrade.check", body {"clientVersion"}) for the newest
 * client version and tells the app's callback.
 */
public class MPUpgrade {
    public static final String CHECK_OPERATION = "mpaas.upgrade.check";

    private MPaaSCheckVersionService.MPaaSCheckCallBack callback;
    private long intervalTime;
    private volatile boolean checking;

    public void setUpgradeCallback(MPaaSCheckVersionService.MPaaSCheckCallBack callback) {
        this.callback = callback;
    }

    /** Milliseconds between two checks; -1 checks every time. */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    /** Blocking: HAS_NEW_VERSION, HAS_NO_NEW_VERSION, or CHECK_FAILED when the gateway can't answer. */
    public int fastCheckHasNewVersion() {
        try {
            return hasNewVersion(fetch()) ? UpgradeConstants.HAS_NEW_VERSION : UpgradeConstants.HAS_NO_NEW_VERSION;
        } catch (RuntimeException e) {
            return UpgradeConstants.CHECK_FAILED;
        }
    }

    /** Runs the check on a worker thread and reports each outcome to the callback. */
    public void checkNewVersion(Activity activity) {
        if (checking) {
            callback.isUpdating();
            return;
        }
        checking = true;
        callback.startCheck();
        new Thread(() -> {
            try {
                ClientUpgradeRes res = fetch();
                if (res.resultStatus == null) {
                    callback.dealDataInValid(activity, res);
                } else if (!hasNewVersion(res)) {
                    callback.dealHasNoNewVersion(activity, res);
                } else if (res.upgradeVersion == null || res.downloadURL == null) {
                    callback.dealDataInValid(activity, res);
                } else {
                    boolean force = res.resultStatus == 206;
                    String apk = UpdatePackageManager.getInstance().getUpgradeApkFilePath(res.upgradeVersion);
                    if (new File(apk).isFile()) {
                        callback.alreadyDownloaded(activity, res, force);
                    } else {
                        callback.showUpgradeDialog(activity, res, force);
                    }
                }
            } catch (RuntimeException e) {
                callback.onException(e);
            } finally {
                checking = false;
            }
        }).start();
    }

    private static boolean hasNewVersion(ClientUpgradeRes res) {
        return res.resultStatus != null && (res.resultStatus == 204 || res.resultStatus == 206);
    }

    private static ClientUpgradeRes fetch() {
        JSONObject request = new JSONObject();
        request.put("clientVersion", clientVersion());
        String reply = Gateway.post(CHECK_OPERATION, request.toJSONString().getBytes(StandardCharsets.UTF_8),
                new HashMap<>(), new HashMap<>());
        return JSON.parseObject(reply, ClientUpgradeRes.class);
    }

    private static String clientVersion() {
        try {
            return H5Utils.getContext().getPackageManager()
                    .getPackageInfo(H5Utils.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
