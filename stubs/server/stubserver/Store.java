/*
 * Part of the monitoring API stand-in (see MonitorApiServer): lookups over its data file.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class Store {
	static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private Store() {
	}

	static List<JSONObject> list(JSONObject data, String key) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray arr = data.optJSONArray(key);
		for (int i = 0; arr != null && i < arr.length(); i++) {
			out.add(arr.optJSONObject(i));
		}
		return out;
	}

	/** The user's tasks of one sort ("site", "service", "server"), or of every sort for null. */
	static List<JSONObject> tasks(JSONObject data, JSONObject user, String sort) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : list(data, "tasks")) {
			if (t.optString("owner").equals(user.optString("user_id")) && (sort == null || sort.equals(t.optString("sort")))) {
				out.add(t);
			}
		}
		return out;
	}

	static JSONObject task(JSONObject data, String taskId) {
		for (JSONObject t : list(data, "tasks")) {
			if (t.optString("task_id").equals(taskId)) {
				return t;
			}
		}
		return null;
	}

	/** The alarm's time in seconds since the epoch. */
	static long time(JSONObject alarm) {
		return MonitorApiServer.now() - alarm.optLong("ago");
	}

	/** The user's alarms, newest first. */
	static List<JSONObject> alarms(JSONObject data, JSONObject user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : list(data, "alarms")) {
			JSONObject t = task(data, a.optString("task_id"));
			if (t != null && t.optString("owner").equals(user.optString("user_id"))) {
				out.add(a);
			}
		}
		out.sort((x, y) -> Long.compare(time(y), time(x)));
		return out;
	}

	/** Seconds since the epoch at the start of today. */
	static long startOfToday() {
		return dayStart(MonitorApiServer.now());
	}

	/** Seconds since the epoch at the start of the day that holds t. */
	static long dayStart(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t * 1000);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** "0分钟", "1小时55分钟", "2天3小时": the minutes in days, hours and minutes, leaving out zero parts. */
	static String duration(long minutes) {
		if (minutes == 0) {
			return "0分钟";
		}
		return (minutes >= 1440 ? minutes / 1440 + "天" : "") + (minutes % 1440 >= 60 ? minutes % 1440 / 60 + "小时" : "")
				+ (minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
	}

	static String format(long seconds) {
		return new SimpleDateFormat(DATE_TIME).format(new Date(seconds * 1000));
	}

	/** Parses "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" to seconds; "yyyy-MM-dd" alone is that day's start. */
	static long parse(String text) throws MonitorApiServer.ApiError {
		String t = text.trim();
		try {
			if (t.length() <= 10) {
				return new SimpleDateFormat("yyyy-MM-dd").parse(t).getTime() / 1000;
			}
			return new SimpleDateFormat(DATE_TIME).parse(t).getTime() / 1000;
		} catch (java.text.ParseException e) {
			throw new MonitorApiServer.ApiError(201, "时间格式错误：" + text);
		}
	}
}
