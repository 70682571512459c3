package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Logger wrapper related utils.
 */
@MpaasClassInfo(BundleName = "android-phone-mobilesdk-logging", ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class LogUtil {
	
	/**
	 * <0: uninitialized, 0: not debuggable, 1: debuggable
	 */
	private static int debugState = -1;

	/** 
     * Logs a verbose Log message.
     *  
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * 
     */
	public static void v(String tag, String msg) {
		// Verbose, debug and info output appears only when the app is debuggable. Warnings and
		// errors always go to Log.
		if (isDebugEnabled()) {
			Log.v(tag, msg);
		}
	}

	/** 
     * Logs a debug Log message.
     *  
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * 
     */
	public static void d(String tag, String msg) {
		if (isDebugEnabled()) {
			Log.d(tag, msg);
		}
	}

	/** 
     * Logs a information Log message.
     *  
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * 
     */
	public static void i(String tag, String msg) {
		if (isDebugEnabled()) {
			Log.i(tag, msg);
		}
	}

	/** 
     * Logs a error Log message.
     *  
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * 
     */
	public static void e(String tag, String msg) {
		Log.e(tag, msg);		
	}

	/** 
     * Logs a warning Log message.
     *  
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * 
     */
	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	/** 
     * Logs a error Log message.
     *  
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr A Throwable object to log.
     * 
     */	
	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
	
	/** 
     * Logs a warning Log message.
     *  
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr A Throwable object to log.
     * 
     */	
	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	/** 
     * Logs a debug Log message.
     *  
     * @param msg The message you would like logged.
     * 
     */	
	public static void d(String msg) {
		if (isDebugEnabled()) {
			Log.d("MPaaSLogging", msg);
		}		
	}

	/** 
     * Logs a information Log message.
     *  
     * @param msg The message you would like logged.
     * 
     */		
	public static void i(String msg) {
		if (isDebugEnabled()) {
			Log.i("MPaaSLogging", msg);
		}		
	}

	private LogUtil() {
	}

	/**
	 * debugState is resolved once and then kept for the life of the process.
	 */
	private static boolean isDebugEnabled() {
		if (debugState < 0) {
			Context context = null;
			try {
				context = ApplicationInfoProvider.getInstance().getContext();
			} catch (Throwable e) {
				// Maybe not initialized yet.
			}
			// Returning without storing keeps debugState at -1, so a later call retries once the
			// provider has a context.
			if (context == null) {
				// Fallback to not debuggable for safety.
				return false;
			}
			try {
				debugState = LoggingUtil.isDebuggable(context) ? 1 : 0;
			} catch (Throwable e) {
				// A failing check pins the state to not debuggable, and it is never rechecked.
				debugState = 0;
			}
		}
		return debugState == 1;
	}

	public static void init(Context context) {
		// A null context leaves the state unresolved, so the lazy lookup can still run later.
		if (context == null) {
			return;
		}
		// Whichever of init or isDebugEnabled resolves first wins, and init never overrides an
		// already set state.
		if (debugState >= 0) {
			return;
		}
		try {
			debugState = LoggingUtil.isDebuggable(context) ? 1 : 0;
		} catch (Throwable e) {
			debugState = 0;
			Log.e("MPaaSLogging", "LogUtil.init failed", e);
		}
	}
}
