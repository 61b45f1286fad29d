/*
 * Immutable switches for CLog.initLogger: logcat output, file output, and the directory the log
 * file goes in.
 */
package com.dorbelor.mobile.log;

/**
 * 日志配置：是否输出到 logcat、是否写入文件，以及日志文件所在目录（以 "/" 结尾）。
 */
public class LogConfig {
	public final boolean logcat;
	public final boolean file;
	public final String path;

	public LogConfig(boolean logcat, boolean file, String path) {
		this.logcat = logcat;
		this.file = file;
		this.path = path;
	}
}
