// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.android.security.upgrade.service;

import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;

/** Where the APK of each upgrade version is downloaded to. */
public class UpdatePackageManager {
    private static final UpdatePackageManager INSTANCE = new UpdatePackageManager();

    public static UpdatePackageManager getInstance() {
        return INSTANCE;
    }

    public String getUpgradeApkFilePath(String version) {
        return new File(H5Utils.getContext().getFilesDir(), "upgrade/" + version + ".apk").getPath();
    }
}
