package logging;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

/**
 * The app's log, written to the Android log.
 */
public final class AppLogger {
    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    private static String tag(String tag) {
        return TextUtils.isEmpty(tag) ? TAG : tag;
    }

    public static void log(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void log(String tag, String msg, JSONObject data) {
        Log.i(tag(tag), msg + " " + data);
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), msg);
    }
}
