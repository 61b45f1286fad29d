/*
 * Part of the monitoring API stand-in (see MonitorApiServer): the account info screen (user/outputAccountInfoApp).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class UserApi {
	private UserApi() {
	}

	static void register(MonitorApiServer s) {
		s.route("user/outputAccountInfoApp", req -> accountInfo(s.data(), req.user));
	}

	/**
	 * The user's package: SMS use, monitor points, expiry, balance and the quotas, each quota's
	 * created count taken from the user's tasks. A user with no package (edition_str null) gets
	 * empty figures and a null edition.
	 */
	static JSONObject accountInfo(JSONObject data, JSONObject user) throws JSONException {
		JSONObject acc = user.optJSONObject("account");
		if (acc == null) {
			acc = new JSONObject();
		}
		JSONObject r = new JSONObject();
		r.put("sms_quota", new JSONObject().put("total_edition_quota", acc.optInt("sms_total"))
				.put("used_edition_sms", acc.optInt("sms_used")));
		int allow = acc.optInt("points_allow");
		int sys = data.getJSONObject("user_account").optInt("monitor_points");
		r.put("monitor_quota", new JSONObject().put("allow_num", String.valueOf(allow))
				.put("sys_num", String.valueOf(sys)).put("pool_num", String.valueOf(acc.optInt("points_pool"))));
		r.put("account", new JSONObject().put("edition_str", user.opt("edition_str"))
				.put("balance", acc.optString("balance", "0.00")));

		JSONObject pack = new JSONObject();
		int days = user.optInt("expire_in_days");
		long expire = MonitorApiServer.now() + days * 86400L;
		pack.put("expire_date_str", new SimpleDateFormat("yyyy-MM-dd").format(new Date(expire * 1000)));
		pack.put("expire_date_days", days);
		pack.put("total_days", acc.optInt("package_days"));
		quotas(data, user, acc, pack);
		r.put("package_quota", pack);
		return r;
	}

	/**
	 * Puts the user's quotas into out: the unified one (account_quota, with each type's count) or,
	 * without one, a quota per type, then the page-analysis and API quotas.
	 */
	static void quotas(JSONObject data, JSONObject user, JSONObject acc, JSONObject out) throws JSONException {
		if (acc.has("unify")) {
			int site = Store.tasks(data, user, "site").size();
			int server = Store.tasks(data, user, "server").size();
			int service = Store.tasks(data, user, "service").size();
			out.put("account_quota", new JSONObject().put("allow_num", acc.optInt("unify"))
					.put("created_num", site + server + service).put("site_create", site)
					.put("server_create", server).put("service_create", service));
		} else {
			out.put("account_quota", JSONObject.NULL);
			JSONObject quota = user.optJSONObject("quota");
			for (String sort : new String[] { "site", "server", "service" }) {
				out.put(sort + "_task_quota", quota(data, user, sort, quota == null ? 0 : quota.optInt(sort)));
			}
		}
		out.put("site_analysis_quota", quota(data, user, "analysis", acc.optInt("analysis")));
		out.put("api_task_quota", quota(data, user, "api", acc.optInt("api")));
	}

	private static JSONObject quota(JSONObject data, JSONObject user, String sort, int allow) throws JSONException {
		return new JSONObject().put("is_exist", allow > 0 ? "true" : "false").put("allow_num", allow)
				.put("created_num", Store.tasks(data, user, sort).size());
	}
}
