/*
 * Part of the monitoring API stand-in (see MonitorApiServer): the server and service screens (server/*, service/*).
 * Measurements are not listed in the data: each is generated, the same for the same task and time, from the
 * task's parameters ("host" of a server; "measure" of a service, with its type's fields in "service_metrics"):
 * a base value that swings over the day, with a little noise per sample.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ServerServiceApi {
	/** Days per page of the daily statistics. */
	static final int DAYS_PER_PAGE = 5;
	/** At most this many points per summary chart; a longer range takes a wider step. */
	static final int MAX_POINTS = 288;

	private ServerServiceApi() {
	}

	static void register(MonitorApiServer s) {
		s.route("server/get_server_info", req -> serverInfo(own(s.data(), req, req.get("server_id"), "server")));
		s.route("server/get_day_stats", req -> serverDays(own(s.data(), req, req.get("server_id"), "server"), req));
		s.route("service/get_task_status", req -> serviceStatus(s.data(), own(s.data(), req, req.get("task_id"), "service"), req));
		s.route("service/task_report_stat", req -> serviceDays(s.data(), own(s.data(), req, req.get("task_id"), "service"), req));
	}

	static JSONObject own(JSONObject data, MonitorApiServer.Request req, String id, String sort) throws Exception {
		JSONObject t = Store.task(data, id);
		if (t == null || !Store.tasks(data, req.user, sort).contains(t)) {
			throw new MonitorApiServer.ApiError(201, "监控项目不存在");
		}
		return t;
	}

	/** The parameters of a task's measurements. */
	static JSONObject params(JSONObject task) {
		JSONObject m = task.optJSONObject("host");
		return m != null ? m : task.optJSONObject("measure") != null ? task.optJSONObject("measure") : new JSONObject();
	}

	/** The first second the task was measured. */
	static long since(JSONObject task) {
		return MonitorApiServer.now() - params(task).optLong("since_ago", 30 * 86400L);
	}

	/**
	 * The measurement `key` of the task at second t: base × scale × (1 + swing × daily wave + noise).
	 * A ratio (a key naming one) is a percentage: it takes no scale and stays within 0-100.
	 */
	static double measure(JSONObject task, String key, double base, double swing, long t) {
		JSONObject m = params(task);
		double wave = Math.sin(2 * Math.PI * (t % 86400) / 86400.0 + (key.hashCode() & 0x3ff) / 163.0);
		int h = (task.optString("task_id") + key + t / m.optLong("step", 600)).hashCode() * 0x9E3779B1;
		double noise = swing == 0 ? 0 : ((h >>> 16) / 65535.0 - 0.5) * 0.1;
		boolean ratio = key.toLowerCase().contains("ratio");
		double v = Math.max(0, base * (ratio ? 1 : m.optDouble("scale", 1)) * (1 + swing * wave + noise));
		return ratio ? Math.min(100, v) : v;
	}

	/** Base and swing of a field of service_metrics (given as base, or [base, swing]). */
	static double[] spec(JSONObject task, JSONObject fields, String name) {
		JSONArray spec = fields.optJSONArray(name);
		return spec != null ? new double[] { spec.optDouble(0), spec.optDouble(1) }
				: new double[] { fields.optDouble(name), params(task).optDouble("swing", 0.25) };
	}

	static String fmt(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/**
	 * The sample times of the task from start to end (none after now or before it was set up), step
	 * apart from local midnight on.
	 */
	static List<Long> samples(JSONObject task, long start, long end, long step) {
		List<Long> out = new ArrayList<Long>();
		long from = Math.max(start, since(task));
		long local = from + TimeZone.getDefault().getOffset(from * 1000) / 1000;
		for (long t = from + Math.floorMod(-local, step); t <= Math.min(end, MonitorApiServer.now()); t += step) {
			out.add(t);
		}
		return out;
	}

	static long param(MonitorApiServer.Request req, String key) throws MonitorApiServer.ApiError {
		try {
			return Long.parseLong(req.get(key).trim());
		} catch (NumberFormatException e) {
			throw new MonitorApiServer.ApiError(201, "时间参数错误：" + key);
		}
	}

	/** The days (their first seconds, newest first) of the request's range and page that have samples. */
	static List<Long> days(JSONObject task, MonitorApiServer.Request req) throws MonitorApiServer.ApiError {
		long start = param(req, "date_start");
		long end = param(req, "date_end");
		List<Long> all = new ArrayList<Long>();
		for (long d = Store.dayStart(Math.min(end, MonitorApiServer.now())); d >= Store.dayStart(start); d = Store.dayStart(d - 43200)) {
			if (d + 86399 >= since(task)) {
				all.add(d);
			}
		}
		int page = Math.max(1, req.getInt("page", 1));
		return all.subList(Math.min(all.size(), (page - 1) * DAYS_PER_PAGE), Math.min(all.size(), page * DAYS_PER_PAGE));
	}

	/** min, avg, max of a measurement over a list of samples, with the unit after each figure; null when empty. */
	static JSONObject span(JSONObject task, String key, double base, double swing, List<Long> times, String prefix, String unit)
			throws JSONException {
		if (times.isEmpty()) {
			return null;
		}
		double min = Double.MAX_VALUE, max = 0, sum = 0;
		for (long t : times) {
			double v = measure(task, key, base, swing, t);
			min = Math.min(min, v);
			max = Math.max(max, v);
			sum += v;
		}
		return new JSONObject().put(prefix + "min", fmt(min) + unit).put(prefix + "avg", fmt(sum / times.size()) + unit)
				.put(prefix + "max", fmt(max) + unit);
	}

	// ---- servers

	static JSONObject serverInfo(JSONObject task) throws Exception {
		JSONObject h = params(task);
		long now = MonitorApiServer.now();
		List<Long> today = samples(task, Store.startOfToday(), now, 600);
		JSONObject r = new JSONObject().put("status_led", task.optString("led")).put("server_name", task.optString("name"))
				.put("private_ip", task.optString("ip")).put("server_systype_name", task.optString("systype"))
				.put("sys_info", new JSONObject().put("sys_uptime_str", h.optString("uptime", "false")));
		JSONObject cpu = new JSONObject(), mem = new JSONObject(), load = new JSONObject(), proc = new JSONObject();
		JSONObject disks = new JSONObject(), net = new JSONObject(), io = new JSONObject();
		if (!today.isEmpty()) {
			JSONObject c = span(task, "cpu", h.optDouble("cpu"), 0.4, today, "", "");
			cpu.put("cpu_used_percent", fmt(measure(task, "cpu", h.optDouble("cpu"), 0.4, now)))
					.put("cpu_used_percent_day", c.get("avg")).put("cpu_used_percent_max", c.get("max"));
			JSONObject m = span(task, "mem", h.optDouble("mem"), 0.1, today, "", "");
			mem.put("mem_used_percent", fmt(measure(task, "mem", h.optDouble("mem"), 0.1, now)))
					.put("mem_used_percent_day", m.get("avg")).put("mem_used_percent_max", m.get("max"));
			for (String[] l : new String[][] { { "load_1", "0" }, { "load_5", "300" }, { "load_15", "900" } }) {
				load.put(l[0], fmt(measure(task, "load", h.optDouble("load"), 0.5, now - Long.parseLong(l[1]))));
			}
			proc.put("sum", fmt(Math.round(measure(task, "procs", h.optDouble("procs"), 0.1, now))))
					.put("sum_avg", span(task, "procs", h.optDouble("procs"), 0.1, today, "", "").get("avg"));
			JSONObject dk = h.optJSONObject("disks");
			for (Iterator<String> it = dk.keys(); it.hasNext();) {
				String mount = it.next();
				JSONArray d = dk.getJSONArray(mount);
				double per = measure(task, "disk" + mount, d.getDouble(1), 0.02, now);
				disks.put(mount, new JSONObject().put("used_percent", fmt(per)).put("used", fmt(d.getDouble(0) * per / 100) + "G")
						.put("size", fmt(d.getDouble(0)) + "G"));
			}
			disks.put("task_id", task.optString("task_id"));
			JSONObject nets = h.optJSONObject("ifaces");
			for (Iterator<String> it = nets.keys(); it.hasNext();) {
				String name = it.next();
				net.put(URLEncoder.encode(name, "GBK"), nowAndToday(task, name, nets.getDouble(name), today, "in", "out", "Mbps"));
			}
			JSONObject devs = h.optJSONObject("devices");
			for (Iterator<String> it = devs.keys(); it.hasNext();) {
				String name = it.next();
				io.put(URLEncoder.encode(name, "GBK"), nowAndToday(task, name, devs.getDouble(name), today, "rb", "wb", "KB/s"));
			}
		}
		// The app reads the Windows blocks after the others, and they decide what the CPU and
		// memory sections show, so both are sent for every server.
		return r.put("cpu", cpu).put("cpu_windows", cpu).put("mem", mem).put("mem_windows", mem).put("load", load)
				.put("procsum", proc).put("diskstore", disks).put("netio", new JSONObject().put("day_data", net))
				.put("diskio", new JSONObject().put("day_data", io));
	}

	/** {a:{now,avg}, b:{now,avg}} of a network interface or disk: its current and today's average rates. */
	static JSONObject nowAndToday(JSONObject task, String name, double base, List<Long> today, String a, String b, String unit)
			throws JSONException {
		JSONObject r = new JSONObject();
		for (String dir : new String[] { a, b }) {
			double scale = dir.equals(a) ? 1 : 0.6;
			String key = dir + ":" + name;
			r.put(dir, new JSONObject().put("now", fmt(measure(task, key, base * scale, 0.5, MonitorApiServer.now())) + unit)
					.put("avg", span(task, key, base * scale, 0.5, today, "", "").getString("avg") + unit));
		}
		return r;
	}

	/** Per day: the min/avg/max of every measurement of the server, as [{task_type, check_data}]. */
	static JSONObject serverDays(JSONObject task, MonitorApiServer.Request req) throws Exception {
		JSONObject h = params(task);
		boolean windows = task.optString("systype").toLowerCase().contains("windows");
		JSONObject r = new JSONObject();
		for (long day : days(task, req)) {
			List<Long> times = samples(task, day, day + 86399, 3600);
			if (times.isEmpty()) {
				continue;
			}
			JSONArray items = new JSONArray();
			items.put(check(windows ? "cpu_windows" : "cpu", span(task, "cpu", h.optDouble("cpu"), 0.4, times,
					windows ? "cpu_percent_" : "cpu_used_percent_", "")));
			items.put(check(windows ? "mem_windows" : "mem", span(task, "mem", h.optDouble("mem"), 0.1, times, "used_percent_", "")));
			if (!windows) {
				items.put(check("load", span(task, "load", h.optDouble("load"), 0.5, times, "load_", "")));
			}
			JSONObject io = new JSONObject(), net = new JSONObject(), store = new JSONObject();
			JSONObject devs = h.optJSONObject("devices"), nets = h.optJSONObject("ifaces"), dk = h.optJSONObject("disks");
			for (Iterator<String> it = devs.keys(); it.hasNext();) {
				String n = it.next();
				io.put(n, new JSONObject().put("rb", span(task, "rb:" + n, devs.getDouble(n), 0.5, times, "", "KB/s"))
						.put("wb", span(task, "wb:" + n, devs.getDouble(n) * 0.6, 0.5, times, "", "KB/s")));
			}
			for (Iterator<String> it = nets.keys(); it.hasNext();) {
				String n = it.next();
				net.put(n, new JSONObject().put("in", span(task, "in:" + n, nets.getDouble(n), 0.5, times, "", "Mbps"))
						.put("out", span(task, "out:" + n, nets.getDouble(n) * 0.6, 0.5, times, "", "Mbps")));
			}
			for (Iterator<String> it = dk.keys(); it.hasNext();) {
				String n = it.next();
				JSONArray d = dk.getJSONArray(n);
				double per = measure(task, "disk" + n, d.getDouble(1), 0.02, times.get(times.size() - 1));
				double before = measure(task, "disk" + n, d.getDouble(1), 0.02, times.get(0));
				store.put(n, new JSONObject().put("used", fmt(d.getDouble(0) * per / 100) + "G").put("used_per", fmt(per) + "%")
						.put("used_add", fmt(d.getDouble(0) * (per - before) / 100) + "G"));
			}
			items.put(check("diskio", io)).put(check("netio", net)).put(check("diskstore", store));
			items.put(check("procsum", span(task, "procs", h.optDouble("procs"), 0.1, times, "sum_", "")));
			r.put(String.valueOf(day), items);
		}
		return r;
	}

	static JSONObject check(String type, JSONObject data) throws JSONException {
		return new JSONObject().put("task_type", type).put("check_data", data);
	}

	// ---- services

	static JSONObject metrics(JSONObject data, JSONObject task) throws MonitorApiServer.ApiError {
		JSONObject m = data.optJSONObject("service_metrics").optJSONObject(task.optString("type"));
		if (m == null) {
			throw new MonitorApiServer.ApiError(201, "不支持的服务类型：" + task.optString("type"));
		}
		return m;
	}

	/**
	 * The service's points from date_start to date_end ({"<secs>": {time_str, data}}), the {avg,max}
	 * of its headline figures over them, and its info.
	 */
	static JSONObject serviceStatus(JSONObject data, JSONObject task, MonitorApiServer.Request req) throws Exception {
		if (!req.get("type").isEmpty() && !req.get("type").equals(task.optString("type"))) {
			throw new MonitorApiServer.ApiError(201, "监控类型不符");
		}
		JSONObject m = metrics(data, task);
		JSONObject fields = m.getJSONObject("fields");
		long start = param(req, "date_start");
		long end = param(req, "date_end");
		long step = params(task).optLong("step", 600);
		step = Math.max(step, ((end - start) / MAX_POINTS + step - 1) / step * step);
		List<Long> times = samples(task, start, end, step);
		SimpleDateFormat label = new SimpleDateFormat(end - start > 86400 ? "MM-dd HH:mm" : "HH:mm");
		JSONArray series = m.getJSONArray("series");
		JSONObject sites = m.optJSONObject("sites");
		JSONArray siteNames = params(task).optJSONArray("sites");
		JSONObject points = new JSONObject(), last = null;
		for (long t : times) {
			JSONObject v = new JSONObject();
			for (int i = 0; i < series.length(); i++) {
				double[] f = spec(task, fields, series.getString(i));
				v.put(series.getString(i) + "_avg", fmt(measure(task, series.getString(i), f[0], f[1], t)));
			}
			for (Iterator<String> it = sites == null ? null : sites.keys(); it != null && it.hasNext();) {
				String s = it.next();
				JSONObject per = new JSONObject();
				for (int i = 0; siteNames != null && i < siteNames.length(); i++) {
					per.put(siteNames.getString(i), Double.parseDouble(fmt(measure(task, s + siteNames.getString(i), sites.getDouble(s)
							* (1 - 0.2 * i), 0.3, t))));
				}
				v.put(s + "_avg", per);
			}
			points.put(String.valueOf(t), new JSONObject().put("time_str", label.format(new Date(t * 1000))).put("data", v));
			last = v;
		}
		JSONObject info = new JSONObject(task.optJSONObject("info").toString());
		JSONObject detail = task.optJSONObject("detail");
		for (Iterator<String> it = detail == null ? null : detail.keys(); it != null && it.hasNext();) {
			String k = it.next();
			info.put(k, detail.get(k));
		}
		info.put("task_name", task.optString("name"));
		if (last != null) {
			info.put("last_time", times.get(times.size() - 1));
		}
		JSONObject r = new JSONObject().put("data", points).put("info", info);
		JSONObject pairs = m.optJSONObject("pairs");
		for (Iterator<String> it = pairs == null ? null : pairs.keys(); it != null && it.hasNext();) {
			String p = it.next();
			String f = pairs.getString(p);
			double[] sp = spec(task, fields, f);
			JSONObject s = span(task, f, sp[0], sp[1], times, "", "");
			r.put(p, new JSONObject().put("avg", s == null ? JSONObject.NULL : s.get("avg")).put("max", s == null ? JSONObject.NULL : s.get("max")));
		}
		if (sites != null && last != null) {
			JSONObject variable = new JSONObject();
			for (Iterator<String> it = sites.keys(); it.hasNext();) {
				String s = it.next() + "_avg";
				variable.put(s, last.get(s));
			}
			r.put("variable_data", variable);
		}
		return r;
	}

	/** Per day, newest first: {check_date:"<secs>", check_data:{<field>_min/_avg/_max}} of the type's daily figures. */
	static JSONArray serviceDays(JSONObject data, JSONObject task, MonitorApiServer.Request req) throws Exception {
		JSONObject m = metrics(data, task);
		JSONObject fields = m.getJSONObject("fields");
		JSONArray stats = m.getJSONArray("stats");
		JSONArray r = new JSONArray();
		for (long day : days(task, req)) {
			List<Long> times = samples(task, day, day + 86399, 3600);
			if (times.isEmpty()) {
				continue;
			}
			JSONObject check = new JSONObject();
			for (int i = 0; i < stats.length(); i++) {
				String f = stats.getString(i);
				double[] sp = spec(task, fields, f);
				JSONObject s = span(task, f, sp[0], sp[1], times, f + "_", "");
				for (Iterator<String> it = s.keys(); it.hasNext();) {
					String k = it.next();
					check.put(k, s.get(k));
				}
			}
			r.put(new JSONObject().put("check_date", String.valueOf(day)).put("check_data", check));
		}
		return r;
	}
}
