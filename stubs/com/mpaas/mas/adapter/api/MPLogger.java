// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.mpaas.mas.adapter.api;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/** The analytics log: events, user and launch reports, written to the Android log. */
public class MPLogger {
    private static final String TAG = "MPLogger";
    private static String userId;

    public static void event(String eventId, Map<String, String> params) {
        Log.i(TAG, "event " + eventId + " user=" + userId + " " + params);
    }

    public static void event(String eventId, String note, Map<String, String> params) {
        Log.i(TAG, "event " + eventId + " (" + note + ") user=" + userId + " " + params);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void reportLaunchTime(Activity activity) {
        Log.i(TAG, "launch " + activity.getClass().getName());
    }

    public static void reportUserLogin(String user) {
        Log.i(TAG, "login " + user);
    }

    public static void setUserId(String user) {
        userId = user;
    }

    public static void uploadAll() {
        Log.i(TAG, "upload");
    }
}
