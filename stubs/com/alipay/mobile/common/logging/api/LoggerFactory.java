// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.common.logging.api;

import android.util.Log;

/** The framework's trace log, written to the Android log. */
public class LoggerFactory {
    public static class TraceLogger {
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        public void error(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }

        public void error(String tag, Throwable t) {
            Log.e(tag, "", t);
        }
    }

    private static final TraceLogger TRACE_LOGGER = new TraceLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }
}
