/*
 * Part of the monitoring API stand-in (see MonitorApiServer): log in and out, the user's info,
 * push state, device id, version check and the task type list.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.MonitorApiServer.ApiError;

public final class AccountApi {
	private AccountApi() {
	}

	static void register(MonitorApiServer s) {
		s.openRoute("user/login", req -> {
			for (JSONObject u : Store.list(s.data(), "users")) {
				if (u.optString("email").equalsIgnoreCase(req.get("email").trim())
						&& u.optString("password_md5").equals(req.get("password"))) {
					JSONObject r = new JSONObject();
					r.put("user_id", u.optString("user_id"));
					r.put("account_id", u.optString("account_id"));
					if (!req.get("device_id").isEmpty()) {
						u.put("reg_id", req.get("device_id"));
					}
					r.put("mobile_ticket", s.login(u));
					r.put("edition", u.optString("edition"));
					r.put("edition_str", u.isNull("edition_str") ? "" : u.optString("edition_str"));
					r.put("is_liebao", u.optString("is_liebao", "0"));
					return r;
				}
			}
			throw new ApiError(201, "邮箱或密码错误");
		});
		s.route("user/logout", req -> {
			s.tokens.remove(req.get("token"));
			return new JSONArray().put("done");
		});
		s.route("user/change_reg_id", req -> {
			req.user.put("reg_id", req.get("reg_id"));
			return null;
		});
		s.route("dashboard/status", req -> {
			if (!req.get("status").isEmpty()) {
				req.user.put("push_status", req.getInt("status", -1) == 1 ? "1" : "-1");
			}
			return new JSONObject().put("status", req.user.optString("push_status"));
		});
		s.route("dashboard/check_ver", req -> {
			JSONObject v = s.data().getJSONObject("version");
			String file = "download/app-" + v.optString("name") + ".apk";
			s.serveFile(file, apk(v.optInt("apk_size")));
			return new JSONObject().put("code", v.optInt("code")).put("url", s.baseUrl() + file)
					.put("desc", v.optString("desc")).put("setup", v.optString("setup"));
		});
		s.route("user/get_user_info", req -> userInfo(s.data(), req.user));
		s.route("task/type_list", req -> typeList(s.data(), req.user));
	}

	/**
	 * Publishes a version: dashboard/check_ver offers this code from then on, forcing the update on
	 * the installed codes listed in setup (comma list, "" for none).
	 */
	public static void publishVersion(MonitorApiServer s, int code, String setup) {
		synchronized (s) {
			try {
				s.data().getJSONObject("version").put("code", code).put("setup", setup);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The bytes of the version's package: its name repeated to its size. */
	static byte[] apk(int size) {
		byte[] seed = "dorbelor-apk ".getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[size];
		for (int i = 0; i < size; i++) {
			out[i] = seed[i % seed.length];
		}
		return out;
	}

	/** Expiry notice and the quotas that run low (a fifth or less left). */
	static JSONObject userInfo(JSONObject data, JSONObject user) throws JSONException {
		JSONObject r = new JSONObject();
		int days = user.optInt("expire_in_days");
		if (days < 0) {
			r.put("expired_warn", "false");
		} else if (days <= 30) {
			r.put("expired_warn", "true");
			r.put("expire_date_days", days);
		} else {
			r.put("expired_warn", "");
		}
		JSONObject acc = user.optJSONObject("account");
		UserApi.quotas(data, user, acc == null ? new JSONObject() : acc, r);
		// The quotas are the answer's only objects: each gets its warning.
		for (Iterator<String> it = r.keys(); it.hasNext();) {
			JSONObject quota = r.optJSONObject(it.next());
			if (quota != null) {
				warn(quota);
			}
		}
		return r;
	}

	/** Sets the quota's quota_warn: "1" when a fifth or less of its allow_num is left, else "". */
	private static void warn(JSONObject quota) throws JSONException {
		int allow = quota.optInt("allow_num");
		boolean low = allow > 0 && (allow - quota.optInt("created_num")) * 5 <= allow;
		quota.put("quota_warn", low ? "1" : "");
	}

	/** Counts of the user's tasks per type; servers as one count. */
	static JSONObject typeList(JSONObject data, JSONObject user) throws JSONException {
		JSONObject r = new JSONObject();
		JSONObject titles = data.getJSONObject("type_titles");
		for (String sort : new String[] { "site", "service" }) {
			JSONObject group = new JSONObject();
			for (JSONObject t : Store.tasks(data, user, sort)) {
				String type = t.optString("type");
				JSONObject entry = group.optJSONObject(type);
				if (entry == null) {
					entry = new JSONObject().put("title", titles.getJSONObject(sort).optString(type, type)).put("count", 0);
					group.put(type, entry);
				}
				entry.put("count", entry.getInt("count") + 1);
			}
			r.put(sort, group);
		}
		r.put("server", new JSONObject().put("count", Store.tasks(data, user, "server").size()));
		return r;
	}
}
