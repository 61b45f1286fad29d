/*
 * Part of the monitoring API stand-in (see MonitorApiServer): the SLA report (site/getSLA). A site
 * task's report rests on its fields "sla_months" (how many months it has been monitored, the current
 * one included, each from its first day) and "sla_faults" (its fault periods, each placed by
 * "months_ago", "day" and "hour" and lasting "minutes"). The report of a period covers the part of it
 * that was monitored up to now: uptime, fault time and count, and stars from the uptime.
 */
package stubserver;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

final class SlaApi {
	static final String[] QUARTERS = { "全年", "第一季度", "第二季度", "第三季度", "第四季度" };
	/** The least uptime (%) for 5, 4, 3, 2 and 1 stars; below the last, none. */
	static final double[] STAR_UPTIME = { 99.9, 99.5, 99, 98, 95 };

	private SlaApi() {
	}

	static void register(MonitorApiServer s) {
		s.route("site/getSLA", req -> report(s, req));
	}

	/**
	 * The report of task "task_id" over "start".."end" (seconds), a period of "scale" (year, quarter
	 * or month); without start, the period of that scale that holds now.
	 */
	static JSONObject report(MonitorApiServer s, MonitorApiServer.Request req) throws Exception {
		JSONObject task = Store.task(s.data(), req.get("task_id"));
		if (task == null || !Store.tasks(s.data(), req.user, "site").contains(task)) {
			throw new MonitorApiServer.ApiError(201, "监控项目不存在");
		}
		String scale = req.get("scale").equals("year") || req.get("scale").equals("quarter") ? req.get("scale") : "month";
		long now = MonitorApiServer.now();
		long start;
		long end;
		if (req.get("start").isEmpty()) {
			start = periodStart(now, scale);
			end = periodEnd(start, scale);
		} else {
			try {
				start = Long.parseLong(req.get("start").trim());
				end = Long.parseLong(req.get("end").trim());
			} catch (NumberFormatException e) {
				throw new MonitorApiServer.ApiError(201, "时间格式错误：" + req.get("start") + "," + req.get("end"));
			}
		}
		long since = task.has("sla_months") ? monthStart(now, 1 - task.optInt("sla_months")) : now;
		long from = Math.max(start, since);
		long to = Math.min(end, now);
		String label = label(start, scale);
		JSONObject r = new JSONObject().put("time_zone", since < now ? timeZone(since, now) : new JSONObject());
		if (from >= to) {
			return r.put("status", 1).put("res_str", (req.get("start").isEmpty() ? "本" + unit(scale) : label.replace("\n", "")) + "暂无数据");
		}
		long down = 0;
		int count = 0;
		for (JSONObject f : Store.list(task, "sla_faults")) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(monthStart(now, -f.optInt("months_ago")) * 1000);
			c.set(Calendar.DAY_OF_MONTH, f.optInt("day", 1));
			c.set(Calendar.HOUR_OF_DAY, f.optInt("hour"));
			long fs = c.getTimeInMillis() / 1000;
			long fe = fs + f.optLong("minutes") * 60;
			if (fe > from && fs < to) {
				down += Math.min(fe, to) - Math.max(fs, from);
				count++;
			}
		}
		double uptime = Math.floor(10000 * (1 - down / (double) (to - from))) / 100;
		int stars = 5;
		while (stars > 0 && uptime < STAR_UPTIME[5 - stars]) {
			stars--;
		}
		String upText = String.format(Locale.ROOT, "%.2f%%", uptime);
		String downText = Store.duration(down / 60);
		String res = task.optString("name") + "（" + task.optString("summary") + "）" + label.replace("\n", "") + "可用率" + upText
				+ "，故障" + count + "次，共" + downText + "，服务等级" + (stars == 0 ? "：无" : stars + "星") + "。";
		JSONObject content = new JSONObject().put("image_url", s.baseUrl().substring("http://".length()) + "sla/" + task.optString("task_id") + "_" + start + ".png")
				.put("task_summary", task.optString("summary")).put("task_type", task.optString("type"))
				.put("task_uprate", upText).put("fault_time", downText).put("fault_count", String.valueOf(count))
				.put("star_num", stars).put("time_string", label).put("res_text", res);
		return r.put("status", 0).put("res_str", "").put("sla_content", content);
	}

	/** Years, their quarters and those quarters' months that overlap since..now, each with its bounds; "item" always present. */
	static JSONObject timeZone(long since, long now) throws JSONException {
		JSONObject years = new JSONObject();
		for (long m = periodStart(since, "month"); m < now; m = periodEnd(m, "month") + 1) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(m * 1000);
			String y = String.valueOf(c.get(Calendar.YEAR));
			String q = String.valueOf(c.get(Calendar.MONTH) / 3 + 1);
			if (!years.has(y)) {
				long ys = periodStart(m, "year");
				years.put(y, new JSONObject().put("start", ys).put("end", periodEnd(ys, "year")).put("item", new JSONObject()));
			}
			JSONObject quarters = years.getJSONObject(y).getJSONObject("item");
			if (!quarters.has(q)) {
				long qs = periodStart(m, "quarter");
				quarters.put(q, new JSONObject().put("start", qs).put("end", periodEnd(qs, "quarter")).put("item", new JSONObject()));
			}
			quarters.getJSONObject(q).getJSONObject("item").put(String.valueOf(c.get(Calendar.MONTH) + 1),
					new JSONObject().put("start", m).put("end", periodEnd(m, "month")));
		}
		return years;
	}

	/** The first second of the month that lies the given number of months from the one holding t. */
	static long monthStart(long t, int months) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(periodStart(t, "month") * 1000);
		c.add(Calendar.MONTH, months);
		return c.getTimeInMillis() / 1000;
	}

	/** The first second of the year, quarter or month that holds t. */
	static long periodStart(long t, String scale) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t * 1000);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		c.clear();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, scale.equals("year") ? 0 : scale.equals("quarter") ? month / 3 * 3 : month);
		return c.getTimeInMillis() / 1000;
	}

	/** The last second of the period of the scale that starts at start. */
	static long periodEnd(long start, String scale) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(start * 1000);
		c.add(Calendar.MONTH, scale.equals("year") ? 12 : scale.equals("quarter") ? 3 : 1);
		return c.getTimeInMillis() / 1000 - 1;
	}

	/** "2015年", "2015年\n第三季度" or "2015年\n7月": the period that starts at start. */
	static String label(long start, String scale) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(start * 1000);
		String year = c.get(Calendar.YEAR) + "年";
		if (scale.equals("year")) {
			return year;
		}
		return year + "\n" + (scale.equals("quarter") ? QUARTERS[c.get(Calendar.MONTH) / 3 + 1] : (c.get(Calendar.MONTH) + 1) + "月");
	}

	static String unit(String scale) {
		return scale.equals("year") ? "年" : scale.equals("quarter") ? "季度" : "月";
	}
}
