/*
 * Posts the plan, month count, promo-code flag and promo code to pay/cart_pay.
 */
package com.dorbelor.mobile.net;

public class PayCartRequest extends BaseRequest {
	
	public PayCartRequest() {
		absolutePath = "pay/cart_pay";
	}

	public boolean doAsyncRequest(String plan, String monthnum, String usepromocode,String promocode, RequestCallback callback) {
		addStringValue("plan", plan);
		addStringValue("month_num", monthnum);
		addStringValue("use_promo_code", usepromocode);
		addStringValue("promo_code", promocode);
		
		// Resolves to the inherited one-argument doAsyncRequest, since this class doesn't override
		// it.
		return doAsyncRequest(callback);

	}

}
