package com.galtenex.yessafe.log4j;

import android.content.Context;
import android.text.TextUtils;

import org.apache.log4j.l_2;

/**
 * Static log4j front end. Every call is dropped while SWITCH_LOG is false, and the first call that
 * passes sets up file logging.
 */
public class Log {

	/**
	 * Read once at first configuration to build the log path. If it is null, the default package
	 * name is used.
	 */
	public static Context context;
	public static boolean SWITCH_LOG = true;
	private static boolean isConfigured = false;

	public static void d(String tag, String msg) {
		if(SWITCH_LOG){
			l_2 logger = getLogger(tag);
			logger.e(msg);
		}
	}

	public static void e(String tag, String msg) {
		if(SWITCH_LOG){
			l_2 logger = getLogger(tag);
			logger.g(msg);
		}
	}

	public static void i(String tag, String msg) {
		if(SWITCH_LOG){
			l_2 logger = getLogger(tag);
			logger.p(msg);
		}
	}

	public static void w(String tag, String msg) {
		if(SWITCH_LOG){
			l_2 logger = getLogger(tag);
			logger.w(msg);
		}
	}

	public static void d(String tag, String msg, Throwable throwable) {
		if(SWITCH_LOG){
			l_2 logger = getLogger(tag);
			logger.f(msg, throwable);
		}
	}

	public static void e(String tag, String msg, Throwable throwable) {
		if(SWITCH_LOG){
			l_2 logger = getLogger(tag);
			logger.h(msg, throwable);
		}
	}

	public static void i(String tag, String msg, Throwable throwable) {
		if(SWITCH_LOG){
			l_2 logger = getLogger(tag);
			logger.q(msg, throwable);
		}
	}

	public static void w(String tag, String msg, Throwable throwable) {
		if(SWITCH_LOG){
			l_2 logger = getLogger(tag);
			logger.x(msg, throwable);
		}
	}

	private static l_2 getLogger(String tag) {
		if (!isConfigured) {
			// Configuration happens once per process, on the first message. That day's date names
			// the file, and later days keep writing to it.
			Log4jConfig.configureDaily(context);
			isConfigured = true;
		}

		// A null or empty tag goes to l_2.z() instead of a per-tag logger.
		return TextUtils.isEmpty(tag) ? l_2.z() : l_2.y(tag);
	}

}
