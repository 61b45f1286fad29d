/*
 * Sends the chosen month count as month_num to pay/cart_select_month; the count is passed as a
 * string.
 */
package com.dorbelor.mobile.net;

/**
 * 选择付费月数
 *
 */
public class PayCartSelectMonthRequest extends BaseRequest {

	public PayCartSelectMonthRequest() {
		absolutePath = "pay/cart_select_month";
	}

	public boolean doAsyncRequest(String monthnum, RequestCallback callback) {
		addStringValue("month_num", monthnum);
		return super.doAsyncRequest(callback);

	}
}
