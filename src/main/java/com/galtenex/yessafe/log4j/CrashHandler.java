package com.galtenex.yessafe.log4j;

import android.content.Context;

/**
 * Uncaught-exception handler that writes the crash to the SDK log before the LogApplication decides
 * what follows. Installed once per process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;

	private final LogApplication logApplication;
	private final Thread.UncaughtExceptionHandler previous;

	private CrashHandler(Context context, LogApplication logApplication) {
		if (Log.context == null && context != null) {
			Log.context = context.getApplicationContext();
		}
		this.logApplication = logApplication;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static synchronized CrashHandler getInstance(Context context, LogApplication logApplication) {
		if (instance == null) {
			instance = new CrashHandler(context, logApplication);
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			if (logApplication == null || logApplication.isLogCrash()) {
				Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
			}
		} catch (Throwable ignored) {
			// logging must not hide the original crash
		}
		if (logApplication != null) {
			logApplication.onCrash(thread, throwable, previous);
		} else if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
