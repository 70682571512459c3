package com.galtenex.yessafe.log4j;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.IOException;

/**
 * Sets up log4j 1.2 for the SDK: a rolling log file and the logcat appender on the root logger.
 * With setUseDefaultConfig(true) only the logcat appender is installed.
 */
public class LogFileConfigurator {

	private String fileName = "android-log4j.log";
	private int maxBackupSize = 5;
	private long maxFileSize = 512 * 1024L;
	private boolean immediateFlush = true;
	private boolean useLogCatAppender = true;
	private boolean useFileAppender = true;
	private boolean resetConfiguration = true;
	private Level rootLevel = Level.DEBUG;
	private String filePattern = "%d - [%p::%c::%C] - %m%n";
	private String logCatPattern = "%m%n";

	public void configure() {
		Logger root = Logger.getRootLogger();
		if (resetConfiguration) {
			LogManager.getLoggerRepository().resetConfiguration();
		}
		if (useFileAppender) {
			configureFileAppender(root);
		}
		if (useLogCatAppender) {
			configureLogCatAppender(root);
		}
		root.setLevel(rootLevel);
	}

	/**
	 * Falls back to logcat only; the file appender is dropped and the configuration redone.
	 */
	public void setUseDefaultConfig(boolean useDefault) {
		if (useDefault) {
			useFileAppender = false;
			useLogCatAppender = true;
			configure();
		}
	}

	private void configureFileAppender(Logger root) {
		Layout layout = new PatternLayout(filePattern);
		RollingFileAppender appender;
		try {
			appender = new RollingFileAppender(layout, fileName);
		} catch (IOException e) {
			throw new RuntimeException("Exception configuring log system", e);
		}
		appender.setMaxBackupIndex(maxBackupSize);
		appender.setMaximumFileSize(maxFileSize);
		appender.setImmediateFlush(immediateFlush);
		root.addAppender(appender);
	}

	private void configureLogCatAppender(Logger root) {
		root.addAppender(new LogcatAppender(new PatternLayout(logCatPattern), new PatternLayout("%c")));
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMaxBackupSize(int maxBackupSize) {
		this.maxBackupSize = maxBackupSize;
	}

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public void setImmediateFlush(boolean immediateFlush) {
		this.immediateFlush = immediateFlush;
	}

	public void setUseLogCatAppender(boolean useLogCatAppender) {
		this.useLogCatAppender = useLogCatAppender;
	}

	public void setRootLevel(Level rootLevel) {
		this.rootLevel = rootLevel;
	}

	public void setFilePattern(String filePattern) {
		this.filePattern = filePattern;
	}
}
