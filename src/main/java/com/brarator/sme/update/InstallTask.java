/*
 * Runs one install attempt for appId and passes itself to InstallCallback, so a failure can be
 * retried with the same appId and callback.
 */
package com.brarator.sme.update;

import android.util.Log;

import com.mpaas.nebula.adapter.api.MPNebula;

class InstallTask implements Runnable{
    final String  appId;
    final int  retryCount;
    final UpdateManager.ProgressCallback callback;

    InstallTask(String appId,int retryCount, UpdateManager.ProgressCallback callback){
        this.appId = appId;
        this.retryCount = retryCount;
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.v("CNCBIInstall",appId);
        // Starting from 10, the counts 10 down to 0 each install, so eleven attempts run before -1
        // reports false.
        if (retryCount < 0) {
            Log.v("CNCBIInstall",appId+"false");
            //如果重试10次之后，仍旧未成功，则报错
            callback.onResult2(false);
            return;
        }
        MPNebula.installApp(appId, new InstallCallback(this));
    }

}
