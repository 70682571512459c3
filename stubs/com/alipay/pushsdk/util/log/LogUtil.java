// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.alipay.pushsdk.util.log;

import android.util.Log;

/** The SDK's log, written to the Android log. */
public final class LogUtil {
    private static final String TAG = "mPush";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
