/*
 * Part of the monitoring API stand-in (see MonitorApiServer): today's alarm sums, favourites and
 * the alarm list (recent alarms, and filtered by sort, kind, task and time range, in pages).
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DashboardApi {
	/** task_sort codes of the alarm list: 0 site, 1 server, 2 service. */
	static final String[] SORT_CODES = { "site", "server", "service" };
	/** The "task" parameter: 0 sites, 1 services, 2 servers. */
	static final String[] TASK_PARAM = { "site", "service", "server" };
	static final int MAX_COLLECT = 20;

	private DashboardApi() {
	}

	static void register(MonitorApiServer s) {
		s.route("dashboard/alert_sum", req -> alertSum(s.data(), req.user));
		s.route("dashboard/getCollectList", req -> {
			JSONArray r = new JSONArray();
			for (String sort : new String[] { "site", "service", "server" }) {
				JSONArray group = new JSONArray();
				for (JSONObject t : Store.tasks(s.data(), req.user, sort)) {
					if (t.optBoolean("collect")) {
						group.put(collectItem(t));
					}
				}
				r.put(group);
			}
			return r;
		});
		s.route("dashboard/alter_list_all", req -> alarmList(s.data(), req));
		for (String sort : new String[] { "site", "server", "service" }) {
			s.route(sort + "/isCollect", req -> collect(s.data(), req, sort));
		}
	}

	/** Marks ("status" 1) or unmarks (0) a favourite of the user's; at most MAX_COLLECT marked. */
	static JSONArray collect(JSONObject data, MonitorApiServer.Request req, String sort) throws Exception {
		String id = sort.equals("server") ? req.get("server_id") : req.get("task_id");
		JSONObject task = Store.task(data, id);
		if (task == null || !Store.tasks(data, req.user, sort).contains(task)) {
			throw new MonitorApiServer.ApiError(201, "监控项目不存在");
		}
		boolean on = req.get("status").equals("1");
		int marked = 0;
		for (JSONObject t : Store.tasks(data, req.user, null)) {
			marked += t.optBoolean("collect") ? 1 : 0;
		}
		if (on && !task.optBoolean("collect") && marked >= MAX_COLLECT) {
			return new JSONArray().put("over");
		}
		task.put("collect", on);
		return new JSONArray().put("success");
	}

	/** Per sort: the user's task count, and how many of them alarmed (fault or threshold) today. */
	static JSONObject alertSum(JSONObject data, JSONObject user) throws JSONException {
		JSONObject r = new JSONObject();
		long today = Store.startOfToday();
		for (String sort : new String[] { "site", "server", "service" }) {
			Set<String> alarmed = new HashSet<String>();
			for (JSONObject a : Store.alarms(data, user)) {
				JSONObject t = Store.task(data, a.optString("task_id"));
				int kind = a.optInt("kind");
				if (Store.time(a) >= today && sort.equals(t.optString("sort")) && (kind == 0 || kind == 2)) {
					alarmed.add(t.optString("task_id"));
				}
			}
			r.put(sort, new JSONObject().put("all", Store.tasks(data, user, sort).size()).put("alert", alarmed.size()));
		}
		return r;
	}

	static JSONObject collectItem(JSONObject t) throws JSONException {
		JSONObject r = new JSONObject();
		String sort = t.optString("sort");
		if (sort.equals("server")) {
			r.put("status_led", t.optString("led")).put("server_id", t.optString("task_id"))
					.put("server_name", t.optString("name")).put("server_systype_str", t.optString("systype"))
					.put("server_ip", t.optString("ip")).put("status_str", t.optString("status_str"))
					.put("collect_task_status", t.optJSONArray("collect_task_status"));
			return r;
		}
		r.put("task_id", t.optString("task_id")).put("task_name", t.optString("name"))
				.put("task_type", t.optString("type")).put("task_summary", t.optString("summary"));
		if (sort.equals("site")) {
			r.put("status_led", t.optString("led")).put("status_str", t.optString("status_str"))
					.put("uprate_str", t.optString("uprate")).put("last_resp_time", String.valueOf(t.optDouble("resp_ms")));
		} else {
			r.put("last_check_led", t.optString("led")).put("last_check_status_str", t.optString("status_str"))
					.put("standard", t.optJSONArray("standard"))
					.put("collect_task_status", new JSONObject().put("data", new JSONObject().put("data", t.optJSONObject("data")))
							.put("info", t.optJSONObject("info")));
		}
		return r;
	}

	/**
	 * The user's alarms, newest first, filtered by "task" (sort; a task id, which names one task,
	 * goes before it), "alert" (kind), "task_id", "server_id" and "range" ("start,end": dates or
	 * date-times; a bare end date takes the whole day; the last 7 days when absent), then page
	 * "page" of "page_size" (default 1 and 20).
	 */
	static JSONArray alarmList(JSONObject data, MonitorApiServer.Request req) throws Exception {
		long end = MonitorApiServer.now();
		long start = Store.startOfToday() - 6 * 86400L;
		String range = req.get("range").replace('.', '-');
		if (!range.isEmpty()) {
			String[] parts = range.split(",");
			start = Store.parse(parts[0]);
			end = Store.parse(parts[1]) + (parts[1].trim().length() <= 10 ? 86399 : 0);
		}
		String sort = req.get("task").isEmpty() ? null : TASK_PARAM[req.getInt("task", 0)];
		String taskId = !req.get("task_id").isEmpty() ? req.get("task_id") : req.get("server_id");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject a : Store.alarms(data, req.user)) {
			JSONObject t = Store.task(data, a.optString("task_id"));
			long time = Store.time(a);
			if (time < start || time > end
					|| (sort != null && taskId.isEmpty() && !sort.equals(t.optString("sort")))
					|| (!req.get("alert").isEmpty() && a.optInt("kind") != req.getInt("alert", -1))
					|| (!taskId.isEmpty() && !taskId.equals(t.optString("task_id")))) {
				continue;
			}
			hits.add(a);
		}
		int page = Math.max(1, req.getInt("page", 1));
		int size = Math.max(1, req.getInt("page_size", 20));
		JSONArray r = new JSONArray();
		// The upper bound later pages send back: this query's time, so alarms keep their pages.
		String bound = Store.format(Math.min(end, MonitorApiServer.now()));
		JSONArray kinds = data.getJSONArray("alarm_kinds");
		for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
			JSONObject a = hits.get(i);
			JSONObject t = Store.task(data, a.optString("task_id"));
			JSONObject kind = kinds.getJSONObject(a.optInt("kind"));
			String code = String.valueOf(java.util.Arrays.asList(SORT_CODES).indexOf(t.optString("sort")));
			r.put(new JSONObject().put("task_sort", code).put("task_id", t.optString("task_id"))
					.put("task_type", t.optString("type")).put("task_name", t.optString("name"))
					.put("msg_content", a.optString("content")).put("msg_time", Store.time(a))
					.put("data_time", Store.time(a) - 60).put("led", kind.optString("led"))
					.put("led_tips", kind.optString("tips"))
					.put("server_id", t.optString("sort").equals("server") ? t.optString("task_id") : "")
					.put("end", bound));
		}
		return r;
	}
}
