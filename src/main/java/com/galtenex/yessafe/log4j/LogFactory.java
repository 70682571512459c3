package com.galtenex.yessafe.log4j;

/**
 * Logging front end handed out by LogUtils. setLogLevel takes android.util.Log levels.
 */
public interface LogFactory {

	void d(String msg);

	void d(String tag, String msg);

	void e(String tag, String msg);

	void i(String tag, String msg);

	void w(String tag, String msg);

	void d(String tag, String msg, Throwable throwable);

	void e(String tag, String msg, Throwable throwable);

	void i(String tag, String msg, Throwable throwable);

	void w(String tag, String msg, Throwable throwable);

	void dl(String tag, String msg);

	void el(String tag, String msg);

	void il(String tag, String msg);

	void wl(String tag, String msg);

	void setLogLevel(int level);
}
