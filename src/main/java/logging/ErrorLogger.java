package logging;

import android.util.Log;

/**
 * Logs caught exceptions with their stack traces to the Android log.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }

    /** An exception worth reporting: logged as an error under its own tag. */
    public static void report(Throwable e) {
        Log.e(TAG + ".report", Log.getStackTraceString(e));
    }

    public static void logException(Throwable e) {
        log(e);
    }
}
