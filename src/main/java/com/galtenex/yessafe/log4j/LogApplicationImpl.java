package com.galtenex.yessafe.log4j;

/**
 * Logs every crash and then hands it to the previous handler, so the process ends as it would have.
 */
public class LogApplicationImpl implements LogApplication {

	@Override
	public boolean isLogCrash() {
		return Log.SWITCH_LOG;
	}

	@Override
	public void onCrash(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler previous) {
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
