/*
 * Part of the monitoring API stand-in (see MonitorApiServer): the pay screens (pay/*). It offers the
 * plan above the user's edition, prices a cart per month count (the data's plans: a monthly price and a
 * discount per month count), checks promo codes against the data's "promo_codes" and keeps the user's
 * orders. No payment provider exists here: a submitted order is recorded unpaid, and nothing here
 * marks an order paid.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.MonitorApiServer.ApiError;

final class PayApi {
	private PayApi() {
	}

	static void register(MonitorApiServer s) {
		s.route("pay/package_list", req -> packageItem(offer(s.data(), req.user)));
		s.route("pay/plan_upgrade", req -> {
			JSONObject plan = plan(s.data(), req.get("plan"));
			String months = plan.optString("default_months");
			req.user.put("pay_cart", new JSONObject().put("plan", plan.optString("plan")).put("month_num", months));
			JSONArray select = new JSONArray();
			for (JSONObject m : Store.list(plan, "months")) {
				select.put(new JSONObject().put(m.optString("num"), m.optString("label")));
			}
			return new JSONObject()
					.put("edition_items", new JSONObject().put("item_title", plan.optString("name")).put("item_price", yearly(plan)))
					.put("include_items", includeItems(plan))
					.put("belong_items", new JSONArray())
					.put("cart_data", new JSONObject().put("month_num", months).put("select_months", select))
					.put("cart_fee", fees(plan, months, null));
		});
		s.route("pay/cart_select_month", req -> {
			JSONObject cart = cart(req.user);
			JSONObject plan = plan(s.data(), cart.optString("plan"));
			month(plan, req.get("month_num"));
			cart.put("month_num", req.get("month_num"));
			return fees(plan, req.get("month_num"), null);
		});
		s.route("pay/validate_promo_code", req -> {
			JSONObject plan = plan(s.data(), cart(req.user).optString("plan"));
			JSONObject promo = promo(s.data(), req.get("promo_code"), plan, req.get("month_num"));
			JSONObject fees = fees(plan, req.get("month_num"), promo);
			return new JSONObject().put("error", "优惠码可用，已优惠￥" + fees.optString("promo_reduce"))
					.put("promo_fee", fees.optString("final_fee"));
		});
		s.route("pay/cart_pay", req -> {
			JSONObject plan = plan(s.data(), req.get("plan"));
			String months = req.get("month_num");
			month(plan, months);
			String code = "";
			if (req.get("use_promo_code").equals("1")) {
				code = promo(s.data(), req.get("promo_code"), plan, months).optString("code");
			}
			JSONArray orders = s.data().optJSONArray("orders");
			if (orders == null) {
				orders = new JSONArray();
				s.data().put("orders", orders);
			}
			String id = "P" + (100001 + orders.length());
			orders.put(new JSONObject().put("pur_id", id).put("owner", req.user.optString("user_id"))
					.put("time", MonitorApiServer.now()).put("plan", plan.optString("plan")).put("month_num", months)
					.put("promo_code", code).put("pay_status", "0"));
			return new JSONObject().put("pur_id", id);
		});
		s.route("pay/purchase_history_list", req -> {
			List<JSONObject> mine = orders(s.data(), req.user);
			mine.sort((x, y) -> Long.compare(time(y), time(x)));
			JSONArray r = new JSONArray();
			for (JSONObject o : mine) {
				JSONObject fees = orderFees(s.data(), o);
				r.put(new JSONObject().put("pur_id", o.optString("pur_id")).put("pur_time", time(o))
						.put("final_price", fees.optString("final_fee")).put("pay_status", o.optString("pay_status"))
						.put("pay_status_str", statusText(o)).put("have_detail", true));
			}
			return r;
		});
		s.route("pay/get_history_detail", req -> {
			for (JSONObject o : orders(s.data(), req.user)) {
				if (o.optString("pur_id").equals(req.get("pur_id"))) {
					return detail(s.data(), req.user, o);
				}
			}
			throw new ApiError(201, "订单不存在");
		});
	}

	/** The plan of the next edition above the user's; at the top, the top plan again (a renewal). */
	static JSONObject offer(JSONObject data, JSONObject user) {
		int edition = user.optInt("edition");
		JSONObject best = null;
		JSONObject top = null;
		for (JSONObject p : Store.list(data, "plans")) {
			int e = p.optInt("edition");
			if (e > edition && (best == null || e < best.optInt("edition"))) {
				best = p;
			}
			if (top == null || e > top.optInt("edition")) {
				top = p;
			}
		}
		return best != null ? best : top;
	}

	static JSONObject packageItem(JSONObject plan) throws JSONException {
		JSONArray items = new JSONArray().put(new JSONObject().put("title", plan.optString("desc"))
				.put("value", "￥" + yearly(plan) + "/年"));
		for (JSONObject f : Store.list(plan, "features")) {
			items.put(new JSONObject().put("title", f.optString("title")).put("value", f.optString("value")));
		}
		return new JSONObject().put("plan", plan.optString("plan")).put("edition_str", plan.optString("name"))
				.put("button_str", "升级").put("item", items);
	}

	static JSONObject plan(JSONObject data, String code) throws ApiError {
		for (JSONObject p : Store.list(data, "plans")) {
			if (p.optString("plan").equals(code)) {
				return p;
			}
		}
		throw new ApiError(201, "套餐不存在");
	}

	/** The cart that pay/plan_upgrade opened for the user. */
	static JSONObject cart(JSONObject user) throws ApiError {
		JSONObject cart = user.optJSONObject("pay_cart");
		if (cart == null) {
			throw new ApiError(201, "请先选择要购买的套餐");
		}
		return cart;
	}

	/** The plan's month option with this count. */
	static JSONObject month(JSONObject plan, String num) throws ApiError {
		for (JSONObject m : Store.list(plan, "months")) {
			if (m.optString("num").equals(num)) {
				return m;
			}
		}
		throw new ApiError(201, "不支持的购买时限");
	}

	/** A promo code that applies to this purchase, or a refusal saying why not. */
	static JSONObject promo(JSONObject data, String code, JSONObject plan, String months) throws ApiError {
		for (JSONObject p : Store.list(data, "promo_codes")) {
			if (p.optString("code").equalsIgnoreCase(code.trim())) {
				if (p.optBoolean("expired")) {
					throw new ApiError(201, "优惠码已过期");
				}
				int min = p.optInt("min_months");
				if (Integer.parseInt(month(plan, months).optString("num")) < min) {
					throw new ApiError(201, "该优惠码需购买" + min + "个月及以上");
				}
				return p;
			}
		}
		throw new ApiError(201, "优惠码不存在");
	}

	/**
	 * The fees of buying the plan for the months: the months' price, less the month count's discount,
	 * less the promo (a percentage or an amount, at most the rest).
	 */
	static JSONObject fees(JSONObject plan, String months, JSONObject promo) throws Exception {
		JSONObject m = month(plan, months);
		BigDecimal monthFee = new BigDecimal(plan.optString("month_price"));
		BigDecimal all = monthFee.multiply(new BigDecimal(m.optString("num")));
		BigDecimal discount = money(all.multiply(BigDecimal.valueOf(m.optInt("discount"))).movePointLeft(2));
		BigDecimal total = all.subtract(discount);
		BigDecimal reduce = BigDecimal.ZERO;
		if (promo != null) {
			reduce = promo.has("amount") ? new BigDecimal(promo.optString("amount"))
					: money(total.multiply(BigDecimal.valueOf(promo.optInt("percent"))).movePointLeft(2));
			reduce = reduce.min(total);
		}
		String zero = money(BigDecimal.ZERO).toPlainString();
		return new JSONObject().put("month_fee", money(monthFee).toPlainString()).put("all_month_fee", money(all).toPlainString())
				.put("discount_price", discount.toPlainString()).put("remain_price", zero).put("total_fee", money(total).toPlainString())
				.put("sms_fee", zero).put("promo_reduce", money(reduce).toPlainString())
				.put("final_fee", money(total.subtract(reduce)).toPlainString());
	}

	static BigDecimal money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	static String yearly(JSONObject plan) {
		return money(new BigDecimal(plan.optString("month_price")).multiply(BigDecimal.valueOf(12))).toPlainString();
	}

	static JSONArray includeItems(JSONObject plan) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject f : Store.list(plan, "features")) {
			r.put(new JSONObject().put("item_title", f.optString("title")).put("value", f.optString("value")));
		}
		return r;
	}

	static List<JSONObject> orders(JSONObject data, JSONObject user) {
		List<JSONObject> mine = Store.list(data, "orders");
		mine.removeIf(o -> !o.optString("owner").equals(user.optString("user_id")));
		return mine;
	}

	/** An order's time in seconds since the epoch: recorded, or given in the data as seconds ago. */
	static long time(JSONObject order) {
		return order.has("time") ? order.optLong("time") : MonitorApiServer.now() - order.optLong("ago");
	}

	static String statusText(JSONObject order) {
		return order.optString("pay_status").equals("1") ? "已支付" : "未支付";
	}

	/** The order's fees, from its plan, month count and the promo code it was bought with. */
	static JSONObject orderFees(JSONObject data, JSONObject order) throws Exception {
		JSONObject promo = null;
		for (JSONObject p : Store.list(data, "promo_codes")) {
			if (p.optString("code").equals(order.optString("promo_code"))) {
				promo = p;
			}
		}
		return fees(plan(data, order.optString("plan")), order.optString("month_num"), promo);
	}

	static JSONObject detail(JSONObject data, JSONObject user, JSONObject order) throws Exception {
		JSONObject plan = plan(data, order.optString("plan"));
		JSONObject fees = orderFees(data, order);
		JSONObject info = new JSONObject().put("pay_status", order.optString("pay_status")).put("pur_id", order.optString("pur_id"))
				.put("pur_time", time(order)).put("final_price", fees.optString("final_fee")).put("pay_status_str", statusText(order))
				.put("month_fee", fees.optString("month_fee")).put("month_num", order.optString("month_num"))
				.put("month_total_fee", fees.optString("all_month_fee")).put("discount_reduce", fees.optString("discount_price"))
				.put("return_reduce", fees.optString("remain_price")).put("total_fee", fees.optString("total_fee"))
				.put("extra_fee", fees.optString("sms_fee")).put("promo_reduce", fees.optString("promo_reduce"))
				.put("pay_time", order.has("pay_ago") ? Store.format(MonitorApiServer.now() - order.optLong("pay_ago")) : "");
		JSONObject items = new JSONObject().put("include_items", includeItems(plan))
				.put("edition_items", new JSONObject().put("item_title", plan.optString("name")).put("item_price", "￥" + yearly(plan) + "元/年"))
				.put("belong_items", new JSONArray()).put("extra_items", new JSONArray()).put("sms_items", new JSONArray());
		return new JSONObject().put("account_balance", user.optString("balance", "0.00"))
				.put("order_detail", new JSONObject().put("pur_info", info).put("items_list", items));
	}
}
