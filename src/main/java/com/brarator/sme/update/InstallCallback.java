/*
 * Turns the outcome of one MPNebula install, started by InstallTask, into a call on that task's
 * ProgressCallback. An already-installed app or a true result reports success. A false result
 * queues a new attempt with one retry fewer.
 */
package com.brarator.sme.update;

import android.util.Log;

import com.mpaas.nebula.adapter.api.MpaasNebulaInstallCallback;

class InstallCallback extends MpaasNebulaInstallCallback{

    final InstallTask installTask;

    InstallCallback(InstallTask installTask){
        this.installTask = installTask;
    }

    @Override
    public void onAppHasInstalled(String appId, String appVersion) {
        super.onAppHasInstalled(appId, appVersion);
        if (installTask.callback != null) {
            installTask.callback.onResult2(true);
        }

    }

    @Override
    public void onResult(boolean result, boolean update) {
        super.onResult(result, update);
        if (installTask.callback != null) {
            if (result) {
                Log.v("CNCBIInstalled",installTask.appId);
                installTask.callback.onResult2(result);
            } else {
                // The lowered count is what ends the loop, since InstallTask reports false once it
                // reaches -1.
                UpdateManager.installWithRetry(installTask.appId, installTask.retryCount - 1,installTask.callback );
            }
        }
    }
}
