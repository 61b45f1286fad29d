/*
 * Part of the monitoring API stand-in (see MonitorApiServer): the project list (sites, services and
 * servers in pages) and the site screens (site/*: status, uprate, response times, faults, loss, day
 * reports, snapshots, and the per-monitor-point history of one check).
 *
 * A site task's measurements are not listed in the data: each check (every "frequency" minutes since
 * "created_ago") of each monitor point is derived from the task's parameters (resp_ms, fault_rate,
 * monitors) by a hash of the task, the point and the check, so every answer over any range agrees
 * with every other.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.MonitorApiServer.ApiError;
import stubserver.MonitorApiServer.Request;

final class ProjectApi {
	static final String GONE = "该监控项目不存在或已被删除";
	/** Upper bounds (ms) of the response-time levels. */
	static final int[] LEVELS = { 50, 100, 200, 500, 1000, 3000, 10000 };

	private ProjectApi() {
	}

	interface Row {
		JSONObject of(JSONObject task) throws JSONException;
	}

	static void register(MonitorApiServer s) {
		s.route("site/site_list", req -> page(s, req, "site", req.get("type"), t -> new JSONObject()
				.put("status_led", t.optString("led")).put("status_str", t.optString("status_str"))
				.put("task_name", t.optString("name")).put("task_summary", t.optString("summary"))
				.put("task_type", t.optString("type")).put("frequency", t.optInt("frequency", 5))
				.put("task_status", t.optInt("task_status", 1)).put("uprate_str", t.optString("uprate"))
				.put("resptime_avg_str", String.format(Locale.US, "%.2fms", t.optDouble("resp_ms")))
				.put("task_id", t.optString("task_id")).put("is_collect", t.optBoolean("collect") ? "1" : "0")));
		s.route("server/get_list", req -> page(s, req, "server", "", t -> new JSONObject()
				.put("status_led", t.optString("led")).put("server_name", t.optString("name"))
				.put("private_ip", t.optString("ip")).put("server_systype_str", t.optString("systype"))
				.put("frequency", t.optInt("frequency", 5)).put("server_id", t.optString("task_id"))
				.put("status_str", t.optString("status_str")).put("is_collect", t.optBoolean("collect") ? "1" : "0")));
		s.route("service/get_list", req -> page(s, req, "service", req.get("type"), t -> {
			long freq = t.optInt("frequency", 5) * 60L;
			return new JSONObject().put("last_check_led", t.optString("led"))
					.put("last_check_time", Math.floorDiv(MonitorApiServer.now(), freq) * freq)
					.put("task_name", t.optString("name")).put("task_type", t.optString("type"))
					.put("frequency", t.optInt("frequency", 5)).put("task_id", t.optString("task_id"))
					.put("is_collect", t.optBoolean("collect") ? "1" : "0");
		}));
		s.route("site/get_site_status", req -> status(new Site(s, req, true)));
		s.route("site/get_site_uprate", req -> uprate(new Site(s, req, true)));
		s.route("site/get_resptime_period", req -> respPeriod(new Site(s, req, true)));
		s.route("site/get_monitor_status", req -> monitorStatus(new Site(s, req, true)));
		s.route("site/get_monitor_resp_list", req -> monitorResp(new Site(s, req, true)));
		s.route("site/get_tasks_fault", req -> faults(new Site(s, req, true)));
		s.route("site/get_resp_time_Level", req -> respLevels(new Site(s, req, true)));
		s.route("site/get_loss_list", req -> loss(new Site(s, req, true)));
		s.route("site/get_task_day_report", req -> dayReport(new Site(s, req, false), req));
		s.route("site/get_snapshot_list", req -> snapshots(new Site(s, req, true), req));
		s.route("site/get_history", req -> history(new Site(s, req, false), req));
	}

	/** Page "page" of the user's tasks of the sort, of one type ("" for all). */
	static JSONArray page(MonitorApiServer s, Request req, String sort, String type, Row row) throws JSONException {
		int size = s.data().getJSONObject("project").optInt("list_page_size", 10);
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject t : Store.tasks(s.data(), req.user, sort)) {
			if (type.isEmpty() || type.equals(t.optString("type"))) {
				hits.add(t);
			}
		}
		JSONArray r = new JSONArray();
		int from = (Math.max(1, req.getInt("page", 1)) - 1) * size;
		for (int i = from; i < Math.min(hits.size(), from + size); i++) {
			r.put(row.of(hits.get(i)));
		}
		return r;
	}

	/** One site task of the user's, the monitor point asked for and the range asked for. */
	static final class Site {
		final JSONObject task;
		final JSONObject config;
		final String type;
		final long freq;
		final long created;
		final long seed;
		final double base;
		final double faultRate;
		final List<Integer> points = new ArrayList<Integer>();
		final int m;
		long from;
		long to;

		Site(MonitorApiServer s, Request req, boolean ranged) throws Exception {
			task = Store.task(s.data(), req.get("task_id"));
			if (task == null || !Store.tasks(s.data(), req.user, "site").contains(task)) {
				throw new ApiError(206, GONE);
			}
			config = s.data().getJSONObject("project");
			type = task.optString("type");
			freq = task.optInt("frequency", 5) * 60L;
			created = MonitorApiServer.now() - task.optLong("created_ago");
			seed = Long.parseLong(task.optString("task_id"));
			base = task.optDouble("resp_ms", 100);
			faultRate = task.optDouble("fault_rate");
			JSONArray ids = task.optJSONArray("monitors");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				points.add(ids.getInt(i));
			}
			m = req.getInt("monitor_id", 0);
			if (m != 0 && !points.contains(m)) {
				throw new ApiError(201, "监测点不存在");
			}
			if (ranged) {
				try {
					from = Long.parseLong(req.get("date_start").trim());
					to = Long.parseLong(req.get("date_end").trim());
				} catch (NumberFormatException e) {
					throw new ApiError(201, "时间参数错误");
				}
			}
		}

		double rnd(long a, long k) {
			long z = seed * 0x9E3779B97F4A7C15L + a * 0xBF58476D1CE4E5B9L + k * 0x94D049BB133111EBL;
			z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
			z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
			return ((z ^ (z >>> 31)) >>> 11) * 0x1.0p-53;
		}

		/** The first and last check in [a, b] that has been made. */
		long firstCheck(long a) {
			return Math.floorDiv(Math.max(a, created) + freq - 1, freq);
		}

		long lastCheck(long b) {
			return Math.floorDiv(Math.min(b, MonitorApiServer.now()), freq);
		}

		/** The site is down at check k: every point fails. */
		boolean down(long k) {
			return rnd(0, k) < faultRate;
		}

		/** Point p (0: the average of all) fails at check k. */
		boolean fails(int p, long k) {
			return down(k) || (p != 0 && rnd(p, k) < faultRate / 2);
		}

		/** Point p's response time (ms) at check k, 0 when it fails; for 0 the mean of the points that answered. */
		double resp(int p, long k) {
			if (fails(p, k)) {
				return 0;
			}
			if (p == 0) {
				double sum = 0;
				int n = 0;
				for (int q : points) {
					if (!fails(q, k)) {
						sum += resp(q, k);
						n++;
					}
				}
				return n == 0 ? 0 : sum / n;
			}
			double day = Math.sin(2 * Math.PI * Math.floorMod(k * freq, 86400L) / 86400);
			return base * (0.75 + 0.5 * rnd(p + 100, k)) * (1 + 0.2 * day) * (0.95 + 0.05 * (p % 3));
		}

		String reason(int p, long k) throws JSONException {
			JSONObject all = config.getJSONObject("fault_reasons");
			JSONArray list = all.has(type) ? all.getJSONArray(type) : all.getJSONArray("other");
			return list.getString((int) (rnd(p + 200, k) * list.length()));
		}

		String statusStr(int p, long k) throws JSONException {
			return fails(p, k) ? reason(p, k) : type.equals("http") ? "200 OK" : "正常";
		}

		JSONObject point(int p) throws JSONException {
			return config.getJSONObject("monitor_points").getJSONObject(String.valueOf(p));
		}
	}

	/** Counts of the checks of one point over a range. */
	static final class Stats {
		int total;
		int failed;
		double sum;
		double min;
		double max;
		long last = -1;

		Stats(Site s, int p, long a, long b) {
			for (long k = s.firstCheck(a); k <= s.lastCheck(b); k++) {
				total++;
				last = k;
				double r = s.resp(p, k);
				if (s.fails(p, k)) {
					failed++;
				} else {
					sum += r;
					min = total - failed == 1 ? r : Math.min(min, r);
					max = Math.max(max, r);
				}
			}
		}

		double uprate() {
			return total == 0 ? 0 : round(100.0 * (total - failed) / total);
		}

		double faultrate() {
			return total == 0 ? 0 : round(100 - uprate());
		}

		double avg() {
			return total == failed ? 0 : round(sum / (total - failed));
		}
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String ms(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String faultTime(Site s, Stats st) {
		return Store.duration(st.failed * s.freq / 60);
	}

	/** The range in slots: the hours of a single day, else its days. Each is {start, end} with its label. */
	static Map<long[], String> slots(Site s) {
		Map<long[], String> r = new LinkedHashMap<long[], String>();
		boolean hours = s.to - s.from < 86400;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(s.from * 1000);
		SimpleDateFormat f = new SimpleDateFormat(hours ? "HH:00" : "MM.dd", Locale.CHINA);
		while (c.getTimeInMillis() / 1000 <= s.to && r.size() < 400) {
			long a = c.getTimeInMillis() / 1000;
			String label = f.format(c.getTime());
			c.add(hours ? Calendar.HOUR_OF_DAY : Calendar.DAY_OF_MONTH, 1);
			r.put(new long[] { a, Math.min(s.to, c.getTimeInMillis() / 1000 - 1) }, label);
		}
		return r;
	}

	static JSONObject status(Site s) throws JSONException {
		JSONObject monitors = new JSONObject();
		for (int p : s.points) {
			monitors.put(String.valueOf(p), s.point(p).optString("name"));
		}
		Stats st = new Stats(s, s.m, s.from, s.to);
		JSONObject r = new JSONObject().put("task_name", s.task.optString("name")).put("monitor_list", monitors);
		if (st.last < 0) {
			return r.put("last_check_time", 0).put("last_resp_status", "").put("last_resp_time", "0");
		}
		return r.put("last_check_time", st.last * s.freq).put("last_resp_status", s.fails(s.m, st.last) ? "故障" : "正常")
				.put("last_resp_time", ms(s.resp(s.m, st.last)));
	}

	static JSONObject uprate(Site s) throws JSONException {
		JSONObject zone = new JSONObject();
		int i = 0;
		for (Map.Entry<long[], String> e : slots(s).entrySet()) {
			Stats st = new Stats(s, s.m, e.getKey()[0], e.getKey()[1]);
			JSONObject z = new JSONObject().put("time_str", e.getValue()).put("is_null", st.total == 0);
			zone.put(String.valueOf(i++), st.total == 0 ? z : z.put("uprate", st.uprate()));
		}
		Stats st = new Stats(s, s.m, s.from, s.to);
		return new JSONObject().put("uprate", st.uprate()).put("faultrate", st.faultrate())
				.put("fault_count", st.failed).put("total_fault_time_str", faultTime(s, st)).put("zone", zone);
	}

	static JSONObject respPeriod(Site s) throws JSONException {
		JSONObject zone = new JSONObject();
		int i = 0;
		for (Map.Entry<long[], String> e : slots(s).entrySet()) {
			Stats st = new Stats(s, s.m, e.getKey()[0], e.getKey()[1]);
			JSONObject z = new JSONObject().put("time_str", e.getValue()).put("is_null", st.total == st.failed);
			if (st.total > st.failed) {
				z.put("resptime_min", round(st.min)).put("resptime_avg", st.avg()).put("resptime_max", round(st.max));
			}
			zone.put(String.valueOf(i++), z);
		}
		Stats st = new Stats(s, s.m, s.from, s.to);
		return new JSONObject().put("zone", zone).put("status", new JSONObject().put("resptime_min", ms(st.min))
				.put("resptime_avg", ms(st.avg())).put("resptime_max", ms(st.max)));
	}

	static JSONObject monitorStatus(Site s) throws JSONException {
		JSONObject r = new JSONObject();
		for (int p : s.points) {
			Stats st = new Stats(s, p, s.from, s.to);
			if (st.total == 0) {
				continue;
			}
			JSONObject last = new JSONObject().put("tim", s.fails(p, st.last) ? "-" : ms(s.resp(p, st.last)) + "ms")
					.put("sta", s.fails(p, st.last) ? "故障" : "正常");
			r.put(String.valueOf(p), new JSONObject().put("uprate", st.uprate()).put("faultrate", st.faultrate())
					.put("resp_time", last).put("fault_count", st.failed).put("total_fault_time_str", faultTime(s, st)));
		}
		return r;
	}

	static JSONObject monitorResp(Site s) throws JSONException {
		JSONObject r = new JSONObject();
		for (int p : s.points) {
			Stats st = new Stats(s, p, s.from, s.to);
			r.put(String.valueOf(p), new JSONObject().put("name", s.point(p).optString("name"))
					.put("resp_time", st.total > st.failed ? ms(st.avg()) + " ms" : "-"));
		}
		return r;
	}

	/** The point's faults (runs of failed checks), newest first, with a count per reason; {} without any. */
	static JSONObject faults(Site s) throws JSONException {
		List<long[]> runs = new ArrayList<long[]>();
		for (long k = s.firstCheck(s.from); k <= s.lastCheck(s.to); k++) {
			if (!s.fails(s.m, k)) {
				continue;
			}
			if (!runs.isEmpty() && runs.get(runs.size() - 1)[1] == k - 1) {
				runs.get(runs.size() - 1)[1] = k;
			} else {
				runs.add(new long[] { k, k });
			}
		}
		if (runs.isEmpty()) {
			return new JSONObject();
		}
		JSONArray list = new JSONArray();
		Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
		for (int i = runs.size() - 1; i >= 0; i--) {
			long[] run = runs.get(i);
			String reason = s.reason(s.m, run[0]);
			sums.merge(reason, 1, Integer::sum);
			list.put(new JSONObject().put("start_time", run[0] * s.freq)
					.put("fault_snapshot", new JSONObject().put("status_str", reason))
					.put("diff_time", Store.duration((run[1] - run[0] + 1) * s.freq / 60)));
		}
		JSONArray counts = new JSONArray();
		for (Map.Entry<String, Integer> e : sums.entrySet()) {
			counts.put(new JSONObject().put("name", e.getKey()).put("sum", e.getValue())
					.put("per", round(100.0 * e.getValue() / runs.size())));
		}
		return new JSONObject().put("list", list).put("fault_count", counts);
	}

	static JSONArray respLevels(Site s) throws JSONException {
		int[] counts = new int[LEVELS.length];
		int n = 0;
		for (long k = s.firstCheck(s.from); k <= s.lastCheck(s.to); k++) {
			if (!s.fails(s.m, k)) {
				double r = s.resp(s.m, k);
				int i = 0;
				while (i < LEVELS.length - 1 && r >= LEVELS[i]) {
					i++;
				}
				counts[i]++;
				n++;
			}
		}
		JSONArray r = new JSONArray();
		for (int i = 0; i < LEVELS.length; i++) {
			if (counts[i] > 0) {
				r.put(new JSONObject().put("start", i == 0 ? 0 : LEVELS[i - 1]).put("end", LEVELS[i])
						.put("count", counts[i]).put("percent", round(100.0 * counts[i] / n)));
			}
		}
		return r;
	}

	/** Per slot, the share of the points that lost their packets (-1 for a slot without checks). */
	static JSONObject loss(Site s) throws JSONException {
		JSONObject r = new JSONObject();
		int i = 0;
		for (Map.Entry<long[], String> e : slots(s).entrySet()) {
			double sum = 0;
			int n = 0;
			for (long k = s.firstCheck(e.getKey()[0]); k <= s.lastCheck(e.getKey()[1]); k++, n++) {
				int lost = 0;
				for (int p : s.points) {
					lost += s.fails(p, k) ? 1 : 0;
				}
				sum += s.points.isEmpty() ? 0 : 100.0 * lost / s.points.size();
			}
			r.put(String.valueOf(i++), new JSONObject().put("val", n == 0 ? -1 : round(sum / n)).put("date_str", e.getValue()));
		}
		return r;
	}

	/** One row a day, from yesterday back to the day the task was created, in pages. */
	static JSONArray dayReport(Site s, Request req) throws JSONException {
		int size = s.config.optInt("report_page_size", 10);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Store.startOfToday() * 1000);
		c.add(Calendar.DAY_OF_MONTH, -(Math.max(1, req.getInt("page", 1)) - 1) * size);
		JSONArray r = new JSONArray();
		for (int i = 0; i < size; i++) {
			long end = c.getTimeInMillis() / 1000 - 1;
			c.add(Calendar.DAY_OF_MONTH, -1);
			long day = c.getTimeInMillis() / 1000;
			if (end < s.created) {
				break;
			}
			Stats st = new Stats(s, s.m, day, end);
			r.put(new JSONObject().put("check_date", day).put("uprate_str", ms(st.uprate()) + "%")
					.put("fault_time_str", faultTime(s, st)).put("resp_time_avg", ms(st.avg()))
					.put("resp_time_max", ms(st.max)).put("resp_time_min", ms(st.min)));
		}
		return r;
	}

	/** The point's checks in the range, newest first: below the "start" cursor when sent, else page "page". */
	static JSONArray snapshots(Site s, Request req) throws JSONException {
		int size = s.config.optInt("history_page_size", 20);
		long last = s.lastCheck(s.to);
		if (!req.get("start").isEmpty()) {
			last = Math.min(last, Math.floorDiv(Long.parseLong(req.get("start").trim()) - 1, s.freq));
		} else {
			last -= (Math.max(1, req.getInt("page", 1)) - 1) * (long) size;
		}
		JSONArray r = new JSONArray();
		for (long k = last; k >= s.firstCheck(s.from) && r.length() < size; k--) {
			r.put(new JSONObject().put("check_time", k * s.freq).put("resp_result_str", s.fails(s.m, k) ? "失败" : "成功")
					.put("resp_status_str", s.statusStr(s.m, k)).put("resp_time", ms(s.resp(s.m, k))));
		}
		return r;
	}

	/**
	 * What each monitor point ("m_id" "0" for all, or "[id]") saw at the check made at "time", in
	 * pages of "page_size" points from the "key" cursor; [] when no check was made then.
	 */
	static Object history(Site s, Request req) throws Exception {
		long k = Math.floorDiv(Store.parse(req.get("time")), s.freq);
		List<Integer> ids = new ArrayList<Integer>();
		String mid = req.get("m_id").replace("[", "").replace("]", "").trim();
		for (int p : s.points) {
			if (mid.equals("0") || mid.equals(String.valueOf(p))) {
				ids.add(p);
			}
		}
		int key = Math.max(0, req.getInt("key", 0));
		int size = Math.max(1, req.getInt("page_size", 10));
		if (k * s.freq < s.created || k * s.freq > MonitorApiServer.now() || key >= ids.size()) {
			return new JSONArray();
		}
		JSONObject list = new JSONObject();
		for (int i = key; i < Math.min(ids.size(), key + size); i++) {
			list.put(String.valueOf(ids.get(i)), entry(s, ids.get(i), k));
		}
		return new JSONObject().put("next_key", key + size < ids.size() ? key + size : 0).put("data_list", list);
	}

	/** One point's snapshot of check k, with the sections of the task's type. */
	static JSONObject entry(Site s, int p, long k) throws JSONException {
		JSONObject point = s.point(p);
		boolean ok = !s.fails(p, k);
		double resp = s.resp(p, k);
		String ip = s.task.optString("ip");
		JSONObject sum = new JSONObject().put("is_agent", point.optBoolean("is_agent")).put("name", point.optString("name"))
				.put("m_ip", point.optString("ip")).put("re", ok ? "成功" : "失败").put("st", s.statusStr(p, k))
				.put("resp", ok ? ms(resp) : "-").put("ip", ok ? ip : "-");
		JSONObject r = new JSONObject().put("summary", sum);
		String host = s.task.optString("summary").replaceFirst("^https?://", "");
		switch (s.type) {
		case "http":
			double kb = round(20 + 40 * s.rnd(p + 300, k));
			sum.put("size_d", ok ? ms(kb) : "-").put("speed_d", ok ? ms(kb * 1000 / resp) : "-");
			if (ok) {
				r.put("respreport", new JSONObject().put("dnsnamelookup_time", round(resp * 0.1)).put("connect_time", round(resp * 0.3))
						.put("pretransfer_time", round(resp * 0.35)).put("starttransfer_time", round(resp * 0.8)).put("total_time", round(resp)));
				r.put("http_header", new JSONArray().put("HTTP/1.1 200 OK").put("Server: nginx")
						.put("Content-Type: text/html; charset=utf-8").put("Content-Length: " + (int) (kb * 1024))
						.put("Date: " + Store.format(k * s.freq)));
			}
			break;
		case "ping":
			int got = ok ? 10 : 0;
			sum.put("bytes_per_request", "32").put("ttl", ok ? "54" : "-").put("transmitted", "10")
					.put("received", String.valueOf(got)).put("loss", ok ? "0" : "100");
			JSONArray sna = new JSONArray().put("PING " + ip + " (" + ip + "): 32 data bytes");
			for (int i = 0; i < got; i++) {
				sna.put("32 bytes from " + ip + ": icmp_seq=" + i + " ttl=54 time=" + ms(resp * (0.9 + 0.2 * s.rnd(p + 400 + i, k))) + " ms");
			}
			r.put("ping_sna", sna.put("10 packets transmitted, " + got + " received, " + (ok ? 0 : 100) + "% packet loss"));
			if (!ok) {
				r.put("traceroute_sna", route(s, p, k, ip));
			}
			break;
		case "dns":
			JSONArray res = new JSONArray();
			if (ok) {
				res.put(new JSONObject().put("name", host).put("type", "A").put("ttl", 600).put("record", new JSONObject().put("address", ip)));
				res.put(new JSONObject().put("name", host).put("type", "MX").put("preference", 10).put("ttl", 3600)
						.put("record", new JSONObject().put("exchange", "mail." + host)));
			}
			r.put("has_mx", ok ? "true" : "false").put("dnsresult", res);
			break;
		case "smtp":
			sum.put("smtp_cont", ok ? "220 " + host + " ESMTP ready" : "");
			break;
		case "udp":
			r.put("udp_quick", new JSONArray().put(new JSONArray().put("发送").put("32字节"))
					.put(new JSONArray().put("接收").put(ok ? "32字节" : "无响应")));
			break;
		case "traceroute":
			r.put("traceroute", route(s, p, k, ip));
			break;
		default:
			break;
		}
		return r;
	}

	/** The hops from the point to the target; a failed check stops short of it. */
	static JSONArray route(Site s, int p, long k, String ip) {
		JSONArray r = new JSONArray();
		int hops = 4 + (int) (4 * s.rnd(p + 500, k));
		for (int i = 1; i <= hops; i++) {
			boolean target = i == hops;
			if (target && s.fails(p, k)) {
				r.put(i + "  * * *");
			} else {
				r.put(i + "  " + (target ? ip : "10." + p + ".0." + i) + "  " + ms(i * 3 + 10 * s.rnd(p + 600 + i, k)) + " ms");
			}
		}
		return r;
	}
}
