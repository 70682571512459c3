// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.mpaas.nebula.adapter.api;

/** Told when an offline package's install ends. */
public class MpaasNebulaInstallCallback {
    public void onAppHasInstalled(String appId, String version) {
    }

    public void onResult(boolean success, boolean isUpdate) {
    }
}
