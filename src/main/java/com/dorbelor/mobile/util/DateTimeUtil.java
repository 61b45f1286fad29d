/*
 * Static helpers that convert millisecond or second timestamps to and from the fixed pattern, and
 * check whether a time falls inside the queryable history window.
 */
package com.dorbelor.mobile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的格式转换。时间串格式为 "yyyy-MM-dd HH:mm:ss"，使用本地时区。
 */
public class DateTimeUtil {
	public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	/** 可查询的历史天数：早于今天减去此天数的日期不可查询 */
	public static final int HISTORY_DAYS = 90;

	private static SimpleDateFormat format(String pattern) {
		// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
		// over. Each call builds its own formatter, so none is shared between threads.
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		f.setLenient(false);
		return f;
	}

	/** 毫秒时间戳转为显示用时间；fmt 4 为通知栏用的 "HH:mm" */
	public static String getStringDateTime(int fmt, String millis) {
		// Every fmt other than 4 gives the full date and time pattern.
		String pattern = fmt == 4 ? "HH:mm" : DATE_TIME;
		// Text that is not a number makes parseLong throw, and nothing here catches it.
		return format(pattern).format(new Date(Long.parseLong(millis.trim())));
	}

	/** 毫秒时间戳转为 "yyyy-MM-dd HH:mm:ss" */
	public static String getStringToDateTime(String millis) {
		return format(DATE_TIME).format(new Date(Long.parseLong(millis.trim())));
	}

	/** "yyyy-MM-dd HH:mm:ss" 转为 "yyyy-MM-dd HH:mm"；无法解析时原样返回 */
	public static String getDateToMinute(String dateTime) {
		try {
			// Catching Exception also turns null input into returning the input unchanged.
			return format("yyyy-MM-dd HH:mm").format(format(DATE_TIME).parse(dateTime));
		} catch (Exception e) {
			return dateTime;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" 转为秒级时间戳；无法解析时返回 0 */
	public static long stringToLongDate(String dateTime) {
		try {
			// Only ParseException is caught, so null input throws. The division turns milliseconds
			// into seconds.
			return format(DATE_TIME).parse(dateTime).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 日期可解析，且不早于可查询的历史范围、不晚于现在 */
	public static boolean isValidDateTime(String dateTime) {
		try {
			long time = format(DATE_TIME).parse(dateTime).getTime();
			long now = System.currentTimeMillis();
			// The 24L makes the product long: 90*24*3600*1000 = 7,776,000,000 ms, which would
			// overflow an int.
			return time <= now && time >= now - HISTORY_DAYS * 24L * 3600 * 1000;
		} catch (ParseException e) {
			return false;
		}
	}
}
