// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.appcenter.model.AppInfo;

/** The offline packages: the newest version known, where it downloads to, whether it is installed. */
public interface H5AppProvider {
    String getVersion(String appId);

    boolean isInstalled(String appId, String version);

    boolean isAvailable(String appId, String version);

    String getDownloadLocalPath(String appId, String version);

    AppInfo getAppInfo(String appId, String version);
}
