/*
 * Static logging front end over log4j. Each call checks SWITCH_LOG, then getLogger configures
 * log4j once through Log4jConfig.configureDaily and returns the logger for the tag. context must
 * be set before the first call, because configuration reads it to build the log file path;
 * StackTraceLogFactory's constructor sets it.
 */
package com.galtenex.yessafe.log4j;

import android.content.Context;
import android.text.TextUtils;

import org.apache.log4j.Logger;

public class Log {

	public static Context context;
	/**
	 * When false, every method returns without touching or configuring log4j.
	 */
	public static boolean SWITCH_LOG = true;
	private static boolean isConfigured = false;

	public static void d(String tag, String msg) {
		if(SWITCH_LOG){
			Logger logger = getLogger(tag);
			logger.debug(msg);
		}
	}

	public static void e(String tag, String msg) {
		if(SWITCH_LOG){
			Logger logger = getLogger(tag);
			logger.error(msg);
		}
	}

	public static void i(String tag, String msg) {
		if(SWITCH_LOG){
			Logger logger = getLogger(tag);
			logger.info(msg);
		}
	}

	public static void w(String tag, String msg) {
		if(SWITCH_LOG){
			Logger logger = getLogger(tag);
			logger.warn(msg);
		}
	}

	public static void d(String tag, String msg, Throwable throwable) {
		if(SWITCH_LOG){
			Logger logger = getLogger(tag);
			logger.debug(msg, throwable);
		}
	}

	public static void e(String tag, String msg, Throwable throwable) {
		if(SWITCH_LOG){
			Logger logger = getLogger(tag);
			logger.error(msg, throwable);
		}
	}

	public static void i(String tag, String msg, Throwable throwable) {
		if(SWITCH_LOG){
			Logger logger = getLogger(tag);
			logger.info(msg, throwable);
		}
	}

	public static void w(String tag, String msg, Throwable throwable) {
		if(SWITCH_LOG){
			Logger logger = getLogger(tag);
			logger.warn(msg, throwable);
		}
	}

	/**
	 * synchronized so two threads logging at the same moment cannot both run configuration.
	 * configureDaily catches its own errors, so the flag is set after any outcome and
	 * configuration is not retried.
	 */
	private static synchronized Logger getLogger(String tag) {
		if (!isConfigured) {
			Log4jConfig.configureDaily(context);
			isConfigured = true;
		}

		// A null or empty tag goes to Logger.getRootLogger() instead of a per-tag logger.
		return TextUtils.isEmpty(tag) ? Logger.getRootLogger() : Logger.getLogger(tag);
	}

}
