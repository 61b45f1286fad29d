/*
 * Holds the external-storage directories for local log files and downloaded install packages, both
 * built once when the class loads.
 */
package com.dorbelor.mobile.constant;

import android.os.Environment;

/**
 * 全局常量：本地日志目录与安装包下载目录（都以 "/" 结尾）。
 */
public class MyGlobal {
	public static String mLocalLogPath = Environment.getExternalStorageDirectory().getPath() + "/jkb/log/";
	public static String mLocalApkPath = Environment.getExternalStorageDirectory().getPath() + "/jkb/apk/";
}
