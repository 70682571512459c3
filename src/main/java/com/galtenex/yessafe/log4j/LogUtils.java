/*
 * Instance wrapper whose every method forwards to one static LogFactory. getInstall must run first
 * to create that factory from StackTraceLogFactory, since the methods use the field directly. The
 * context from the first getInstall call is the one kept.
 */
package com.galtenex.yessafe.log4j;

import android.content.Context;

public class LogUtils {
	static LogFactory logUtils;

	public void d(String tag, String msg) {
		logUtils.d(tag, msg);
	}

	public void e(String tag, String msg) {
		logUtils.e(tag, msg);
	}

	public void i(String tag, String msg) {
		logUtils.i(tag, msg);
	}

	public void w(String tag, String msg) {
		logUtils.w(tag, msg);
	}

	public void d(String tag, String msg, Throwable throwable) {
		logUtils.d(tag, msg, throwable);
	}

	public void e(String tag, String msg, Throwable throwable) {
		logUtils.e(tag, msg, throwable);
	}

	public void i(String tag, String msg, Throwable throwable) {
		logUtils.i(tag, msg, throwable);
	}

	public void w(String tag, String msg, Throwable throwable) {
		logUtils.w(tag, msg, throwable);
	}

    public static LogFactory getInstall(Context context){
        if (logUtils == null){
        	logUtils = StackTraceLogFactory.getInstance(context);
        }
        return logUtils;
    }
}
