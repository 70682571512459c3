// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.common.transport.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The app's mPaaS settings; here the app id is the manifest's application meta-data "appId". */
public final class MpaasPropertiesUtil {
    private MpaasPropertiesUtil() {
    }

    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("appId") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
