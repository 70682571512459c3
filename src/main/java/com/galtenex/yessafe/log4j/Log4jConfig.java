/*
 * Builds the daily log file path under the app's external files directory, or under a /data path
 * when external storage is not mounted. It then configures log4j through LogFileConfigurator with
 * a size cap, backups, logcat output and the chosen root level. Log calls configureDaily once.
 * LogFileCleaner finds and dates the files through getLogFile and dateFormat, so the path built in
 * getLogFile and in configure must stay the same.
 */
package com.galtenex.yessafe.log4j;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;

public class Log4jConfig {
	private static String logDirectory = "//YESsafeSDK//log//";
	private static String logSuffix = "_android_sdk.log";
	private static String defaultPackage = "com.example.log";
	/**
	 * Used by configureDaily to name files and by LogFileCleaner to parse the names back into
	 * dates.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Read only when configure runs, so setLevel has no effect once Log has configured log4j.
	 */
	private static Level level = Level.DEBUG;

	public static String getLogSuffix() {
		return logSuffix;
	}

	/**
	 * Returns the log directory, not a file: the same path that configure builds, without the file
	 * name. A null context falls back to defaultPackage.
	 */
	public static File getLogFile(Context context) {
		String path = "";
		if (context == null) {
			path = "Android//data//" + defaultPackage + "//files//" + logDirectory;
		} else {
			path = "Android//data//" + context.getPackageName() + "//files//" + logDirectory;
		}

		if (isExternalStorageMounted()) {
			path = Environment.getExternalStorageDirectory() + "//" + path;
		} else {
			path = "//data//" + path;
		}
		File directory = new File(path);

		return directory;
	}

	public static void configureDaily(Context context) {
		String suffix = logSuffix;
		// The name is the current day in yyyy-MM-dd followed by the suffix, so each day writes its
		// own file.
		String fileName = dateFormat.format(new Date()) + suffix;
		configure(context, fileName);
	}

	/**
	 * Returns whether the external storage is currently mounted.
	 */
	private static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void configure(Context context, String fileName) {
		LogFileConfigurator logConfigurator = new LogFileConfigurator();
		try {
			String path = "";
			if(context == null){
				path = "Android//data//" + defaultPackage + "//files//" + logDirectory;
			}else{
				path = "Android//data//" + context.getPackageName() + "//files//" + logDirectory;
			}

			if (isExternalStorageMounted()) {
				path = Environment.getExternalStorageDirectory() + "//" + path + File.separator + fileName;
			} else {
				path = "//data//" + path + File.separator + fileName;
			}
			logConfigurator.setFileName(path);

			if (context != null) {
				// Called only for its side effect of having the platform create the app's external
				// log directory.
				context.getExternalFilesDir("YESsafeSDK" + File.separator + "log");
			}
			logConfigurator.setMaxBackupSize(4);
			// 2 * 1024 * 1024 = 2,097,152 bytes.
			logConfigurator.setMaxFileSize(2 * 1024 * 1024L);
			logConfigurator.setImmediateFlush(true);
			logConfigurator.setUseLogCatAppender(true);
			logConfigurator.setRootLevel(level);
			// Tab-separated log4j fields: date, level, logger name (the tag), message, then a line
			// separator.
			logConfigurator.setFilePattern("%d\t%p/%c:\t%m%n");
			logConfigurator.configure();
			android.util.Log.e("Log4jConfigure", "Log4j config finish");
		} catch (Throwable e) {
			e.printStackTrace();
			logConfigurator.setUseDefaultConfig(true);

			android.util.Log.e("Log4jConfigure", "Log4j config error, use default config. Error:" + e);
		}
	}

	public static void setLevel(Level l){
		level = l;
	}

}
