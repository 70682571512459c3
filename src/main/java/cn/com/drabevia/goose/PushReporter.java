package cn.com.drabevia.goose;

import android.content.Context;
import android.content.SharedPreferences;

import com.mpaas.mas.adapter.api.MPLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports push-channel activity (type 1: a message reached the app or was opened) as an analytics event, with the
 * channel the app registered ("pushRelated" platformType) and how many such reports this installation has made.
 */
public class PushReporter {

    public static void report(int type, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushRelated", Context.MODE_PRIVATE);
        int count = prefs.getInt("reportCount" + type, 0) + 1;
        prefs.edit().putInt("reportCount" + type, count).apply();

        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("platformType", String.valueOf(prefs.getInt("platformType", 0)));
        params.put("count", String.valueOf(count));
        MPLogger.event("pushChannel", params);
    }
}
