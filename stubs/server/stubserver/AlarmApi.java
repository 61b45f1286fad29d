/*
 * Part of the monitoring API stand-in (see MonitorApiServer): the Liebao alarm list (lbalert/*).
 * Records are the data's "liebao_records" of the logged-in user; their kinds and levels are
 * "liebao_kinds" and "liebao_levels". Read marks change the records for later answers.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class AlarmApi {
	/** Records in one page of get_record_list. */
	static final int PAGE_SIZE = 10;

	private AlarmApi() {
	}

	static void register(MonitorApiServer s) {
		s.route("lbalert/get_kind_level", req -> {
			JSONArray kinds = new JSONArray();
			JSONArray levels = new JSONArray();
			JSONArray k = s.data().optJSONArray("liebao_kinds");
			JSONArray l = s.data().optJSONArray("liebao_levels");
			for (int i = 0; k != null && i < k.length(); i++) {
				kinds.put(new JSONObject().put("kind", k.getString(i)));
			}
			for (int i = 0; l != null && i < l.length(); i++) {
				levels.put(new JSONObject().put("level", l.getString(i)));
			}
			return new JSONObject().put("kind", kinds).put("level", levels);
		});
		s.route("lbalert/get_record_list", req -> recordList(s.data(), req));
		s.route("lbalert/get_user_unread_num", req -> {
			int unread = 0;
			for (JSONObject r : records(s.data(), req.user)) {
				unread += r.optBoolean("read") ? 0 : 1;
			}
			return new JSONObject().put("unread_num", String.valueOf(unread));
		});
		s.route("lbalert/change_has_read", req -> changeRead(s.data(), req));
	}

	/** The user's records, newest first. */
	static List<JSONObject> records(JSONObject data, JSONObject user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : Store.list(data, "liebao_records")) {
			if (r.optString("user_id").equals(user.optString("user_id"))) {
				out.add(r);
			}
		}
		out.sort((x, y) -> Long.compare(Store.time(y), Store.time(x)));
		return out;
	}

	/** A time parameter in seconds, or def when it is empty. */
	static long seconds(MonitorApiServer.Request req, String key, long def) {
		return req.get(key).trim().isEmpty() ? def : Long.parseLong(req.get(key).trim());
	}

	/**
	 * Page "page" of the user's records sent from "start" to "end" (seconds; 0 for no bound) and
	 * not after "record_st" (the time of page 1's query, which page 1 answers), of "kind" and
	 * "level" when given, whose message holds "k_word".
	 */
	static JSONObject recordList(JSONObject data, MonitorApiServer.Request req) throws Exception {
		long start = seconds(req, "start", 0);
		long end = seconds(req, "end", 0);
		long bound = seconds(req, "record_st", MonitorApiServer.now());
		String word = req.get("k_word").trim();
		JSONArray list = new JSONArray();
		int page = Math.max(1, req.getInt("page", 1));
		int index = 0;
		for (JSONObject r : records(data, req.user)) {
			long time = Store.time(r);
			if (time > bound || (start > 0 && time < start) || (end > 0 && time > end)
					|| (!req.get("kind").isEmpty() && !req.get("kind").equals(r.optString("kind")))
					|| (!req.get("level").isEmpty() && !req.get("level").equals(r.optString("level")))
					|| !r.optString("message").contains(word)) {
				continue;
			}
			if (index++ / PAGE_SIZE + 1 == page) {
				list.put(new JSONObject().put("msg_id", r.optString("msg_id")).put("msg", r.optString("message"))
						.put("create_time", time - 5).put("send_time", time).put("kind", r.optString("kind"))
						.put("level", r.optString("level")).put("has_read", r.optBoolean("read") ? 1 : 0));
			}
		}
		return new JSONObject().put("record_st", String.valueOf(bound)).put("list", list);
	}

	/**
	 * Marks one record ("msg_id", with "is_all" 0) or all records up to "record_st" (with "is_all"
	 * 1) read. A record that is not the user's, or that is read already, is refused.
	 */
	static JSONObject changeRead(JSONObject data, MonitorApiServer.Request req) throws Exception {
		List<JSONObject> records = records(data, req.user);
		if (req.get("is_all").equals("1")) {
			long bound = seconds(req, "record_st", MonitorApiServer.now());
			for (JSONObject r : records) {
				if (Store.time(r) <= bound) {
					r.put("read", true);
				}
			}
			return new JSONObject().put("status", "success").put("msg_id", "all");
		}
		for (JSONObject r : records) {
			if (r.optString("msg_id").equals(req.get("msg_id"))) {
				if (r.optBoolean("read")) {
					throw new MonitorApiServer.ApiError(202, "该告警已标记为已读");
				}
				r.put("read", true);
				return new JSONObject().put("status", "success").put("msg_id", r.optString("msg_id"));
			}
		}
		throw new MonitorApiServer.ApiError(202, "告警记录不存在");
	}
}
