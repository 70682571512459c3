// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.mpaas.nebula.adapter.api;

/** Told when an update of the offline-package list ends. */
public class MpaasNebulaUpdateCallback {
    public void onResult(boolean success, boolean hasUpdate, String info) {
    }
}
