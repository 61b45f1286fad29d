/*
 * Sends a promo code with the month count to pay/validate_promo_code, both as strings under
 * promo_code and month_num.
 */
package com.dorbelor.mobile.net;

/**
 * 优惠码
 * 
 */
public class PayValidatePromoCodeRequest extends BaseRequest {
	
	public PayValidatePromoCodeRequest() {
		absolutePath = "pay/validate_promo_code";
	}

	public boolean doAsyncRequest(String promocode, String monthnum, RequestCallback callback) {
		addStringValue("promo_code", promocode);
		addStringValue("month_num", monthnum);
		return super.doAsyncRequest(callback);

	}

}
