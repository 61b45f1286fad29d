/*
 * Sends one purchase ID as pur_id to pay/get_history_detail, a different path from the one
 * pay/purchase_detail uses.
 */
package com.dorbelor.mobile.net;

/**
 * 获取购买历史详情请求对象。参数pur_id（购买记录ID）
 * 
 */
public class PayHistoryDetailRequest extends BaseRequest {
	
	public PayHistoryDetailRequest() {
		absolutePath = "pay/get_history_detail";
	}

	public boolean doAsyncRequest(String purid, RequestCallback callback) {
		addStringValue("pur_id", purid);
		return super.doAsyncRequest(callback);
	}
}
