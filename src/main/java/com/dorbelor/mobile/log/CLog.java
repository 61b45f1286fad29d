/*
 * Sends tagged messages to logcat and, once initLogger turns it on, to a size-limited log4j file
 * in the configured directory. initLogger sets the two static switches that v, i and e read, and a
 * failed file setup leaves only logcat. Each call swallows any Throwable.
 */
package com.dorbelor.mobile.log;

import org.apache.log4j.Logger;

import android.util.Log;
import de.mindpipe.android.logging.log4j.LogConfigurator;

/**
 * 日志工具：按 LogConfig 输出到 logcat 和/或日志文件。未调用 initLogger 之前只输出到 logcat。
 * 任何情况下都不抛出异常。
 */
public final class CLog {
	public static final String LOG_FILE = "jkb_log.txt";

	private static boolean logcat = true;
	private static Logger fileLogger = null;

	private CLog() {
	}

	public static void initLogger(LogConfig c) {
		try {
			logcat = c.logcat;
			// Cleared first so that a later call with file output off stops file writes.
			fileLogger = null;
			if (c.file) {
				LogConfigurator conf = new LogConfigurator();
				conf.setFileName(c.path + LOG_FILE);
				conf.setUseLogCatAppender(false);
				conf.setUseFileAppender(true);
				// Rolls over at 1 MiB and keeps two backups.
				conf.setMaxFileSize(1024 * 1024);
				conf.setMaxBackupSize(2);
				conf.configure();
				fileLogger = Logger.getLogger("CLog");
			}
		} catch (Throwable t) {
			fileLogger = null;
		}
	}

	public static void v(String tag, String msg) {
		try {
			if (logcat) Log.v(tag, String.valueOf(msg));
			if (fileLogger != null) fileLogger.debug(tag + ": " + msg);
		} catch (Throwable t) {
		}
	}

	public static void i(String tag, String msg) {
		try {
			if (logcat) Log.i(tag, String.valueOf(msg));
			if (fileLogger != null) fileLogger.info(tag + ": " + msg);
		} catch (Throwable t) {
		}
	}

	public static void e(String tag, String msg) {
		try {
			if (logcat) Log.e(tag, String.valueOf(msg));
			if (fileLogger != null) fileLogger.error(tag + ": " + msg);
		} catch (Throwable t) {
		}
	}
}
