/*
 * LogFactory implementation that adds the calling code's class, method and line to each message
 * before passing it to Log. getInstance keeps one instance, and its constructor hands the context
 * to Log for the first configuration. Two-argument methods append the location after the message,
 * throwable variants put it first, and the l variants append it plus a newline.
 */
package com.galtenex.yessafe.log4j;

import android.content.Context;

import org.apache.log4j.Level;

public class StackTraceLogFactory implements LogFactory {
	static LogFactory instance;

	// 防止创建多个logger对象
	public static LogFactory getInstance(Context context) {
		if (instance == null) {
			instance = new StackTraceLogFactory(context);
		}
		return instance;
	}

	@Override
	public void d(String msg) {
		// The single argument becomes the tag, and the message is only the caller location.
		Log.d(msg, formatCaller(getCaller()));
	}

	@Override
	public void e(String tag, String msg) {
		Log.e(tag, msg + " " + formatCaller(getCaller()));
	}

	@Override
	public void i(String msg, String msg2) {
		Log.i(msg, msg2 + " " + formatCaller(getCaller()));
	}

	@Override
	public void w(String msg, String msg2) {
		Log.w(msg, msg2 + " " + formatCaller(getCaller()));
	}

	private static StackTraceElement getCaller() {
		// Index 4 counts frames down from the top of this thread's stack, so it depends on the
		// current call depth. Every logging method calls getCaller directly; an extra method in
		// between would shift which frame is reported.
		return Thread.currentThread().getStackTrace()[4];
	}

	@Override
	public void d(String key, String msg) {
		Log.d(key, msg + " " + formatCaller(getCaller()));
	}

	@Override
	public void e(String tag, String msg, Throwable throwable) {
		Log.e(tag, formatCaller(getCaller()) + " " + msg, throwable);
	}

	@Override
	public void i(String tag, String msg, Throwable throwable) {
		Log.i(tag, formatCaller(getCaller()) + " " + msg, throwable);
	}

	@Override
	public void w(String tag, String msg, Throwable throwable) {
		Log.w(tag, formatCaller(getCaller()) + " " + msg, throwable);

	}

	private static String formatCaller(StackTraceElement caller) {
		return String.format("[%s.%s()|line=%04d]", caller.getClassName(), caller.getMethodName(),
				caller.getLineNumber());
	}

	@Override
	public void d(String tag, String msg, Throwable throwable) {
		Log.d(tag, formatCaller(getCaller()) + " " + msg, throwable);
	}

	private StackTraceLogFactory(Context context) {
		Log.context = context;
	}

	@Override
	public void dl(String tag, String msg) {
		Log.d(tag, msg + " " + formatCaller(getCaller()) + "\n");
	}

	@Override
	public void el(String tag, String msg) {
		Log.e(tag, msg + " " + formatCaller(getCaller()) + "\n");
	}

	@Override
	public void il(String tag, String msg) {
		Log.i(tag, msg + " " + formatCaller(getCaller()) + "\n");
	}

	/**
	 * Only sets the level used by the next Log4jConfig.configure. Because Log configures once on
	 * its first call, this must run before anything is logged.
	 */
	@Override
	public void setLogLevel(int level) {
		//设置日志级别，参数为android.util.Log的DEBUG INFO WARN ERROR，其他值按DEBUG处理
		switch (level){
			case android.util.Log.DEBUG://全部
				Log4jConfig.setLevel(Level.DEBUG);
				break;
			case android.util.Log.INFO://info
				Log4jConfig.setLevel(Level.INFO);
				break;
			case android.util.Log.ERROR://error
				Log4jConfig.setLevel(Level.ERROR);
				break;
			case android.util.Log.WARN://warn
				Log4jConfig.setLevel(Level.WARN);
				break;
			default:
				Log4jConfig.setLevel(Level.DEBUG);
				break;
		}
	}

	@Override
	public void wl(String tag, String msg) {
		Log.w(tag, msg + " " + formatCaller(getCaller()) + "\n");
	}
}
