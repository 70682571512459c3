// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.android.security.upgrade.util;

import android.content.Intent;
import android.net.Uri;

import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;

public class UpdateUtils {
    /** Hands the downloaded APK to the system installer. */
    public static void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        H5Utils.getContext().startActivity(intent);
    }
}
