package com.galtenex.yessafe.log4j;

/**
 * What the crash handler asks of the host: whether it should log, and what to do after a crash was
 * logged (by default hand the exception on to the handler that was installed before).
 */
public interface LogApplication {

	boolean isLogCrash();

	void onCrash(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler previous);
}
