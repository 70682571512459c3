/*
 * A log4j appender that writes each event to android.util.Log. The main layout formats the message
 * and a second layout formats the tag. append maps the event level to the matching logcat priority
 * and passes the event's throwable along when one is attached.
 */
package com.galtenex.yessafe.log4j;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class LogcatAppender extends AppenderSkeleton {
	/**
	 * Tag used in log.
	 */
	protected Layout tagLayout;

	/**
	 * Create new instance.
	 * 
	 * @param layout
	 *            log layout.
	 * @throws Throwable
	 */
	public LogcatAppender(final Layout layout) throws Throwable {
		// The default tag pattern "%c" is the logger name, which for Log is the tag string it was
		// given.
		this(layout, new PatternLayout("%c"));
	}

	public LogcatAppender(final Layout layout, final Layout tagLayout) {
		this.tagLayout = tagLayout;
		setLayout(layout);
	}

	public Layout getTagLayout() {
		return tagLayout;
	}

	@Override
	protected void append(final LoggingEvent event) {
		// The cases are log4j's Level int values. Levels with any other value, such as ALL and
		// OFF, match no case and are not written.
		int level = event.getLevel().toInt();
		switch (level) {
		case 20000: // INFO
			if (event.getThrowableInformation() != null) {
				android.util.Log.i(getTagLayout().format(event), getLayout().format(event),
						event.getThrowableInformation().getThrowable());
			} else {
				android.util.Log.i(getTagLayout().format(event), getLayout().format(event));
			}
			break;
		case 30000: // WARN
			if (event.getThrowableInformation() != null) {
				android.util.Log.w(getTagLayout().format(event), getLayout().format(event),
						event.getThrowableInformation().getThrowable());
			} else {
				android.util.Log.w(getTagLayout().format(event), getLayout().format(event));
			}
			break;

		case 40000: // ERROR
			if (event.getThrowableInformation() != null) {
				android.util.Log.e(getTagLayout().format(event), getLayout().format(event),
						event.getThrowableInformation().getThrowable());
			} else {
				android.util.Log.e(getTagLayout().format(event), getLayout().format(event));
			}
			break;

		case 50000: // FATAL
			if (event.getThrowableInformation() != null) {
				android.util.Log.wtf(getTagLayout().format(event), getLayout().format(event),
						event.getThrowableInformation().getThrowable());
			} else {
				android.util.Log.wtf(getTagLayout().format(event), getLayout().format(event));
			}
			break;

		case 10000: // DEBUG
			if (event.getThrowableInformation() != null) {
				android.util.Log.d(getTagLayout().format(event), getLayout().format(event),
						event.getThrowableInformation().getThrowable());
			} else {
				android.util.Log.d(getTagLayout().format(event), getLayout().format(event));
			}
			break;

		case 5000: // TRACE
			if (event.getThrowableInformation() != null) {
				android.util.Log.v(getTagLayout().format(event), getLayout().format(event),
						event.getThrowableInformation().getThrowable());
			} else {
				android.util.Log.v(getTagLayout().format(event), getLayout().format(event));
			}
			break;
		}
	}

	/**
	 * Nothing to release, because append writes straight to android.util.Log.
	 */
	@Override
	public void close() {
	}

	/**
	 * true tells log4j this appender needs a layout, since append formats through getLayout().
	 */
	@Override
	public boolean requiresLayout() {
		return true;
	}
}
