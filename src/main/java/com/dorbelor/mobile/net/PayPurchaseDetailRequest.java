/*
 * Sends one purchase ID as pur_id to pay/purchase_detail; the pay/get_history_detail request uses
 * the same key.
 */
package com.dorbelor.mobile.net;

/**
 * 购买历史详情
 * 
 */
public class PayPurchaseDetailRequest extends BaseRequest {
	
	public PayPurchaseDetailRequest() {
		absolutePath = "pay/purchase_detail";
	}

	public boolean doAsyncRequest(String purid, RequestCallback callback) {
		addStringValue("pur_id", purid);
		
		return super.doAsyncRequest(callback);
	}
}
