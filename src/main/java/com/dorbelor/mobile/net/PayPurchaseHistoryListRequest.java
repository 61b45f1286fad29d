/*
 * Targets pay/purchase_history_list without parameters; its doAsyncRequest override only forwards
 * to the base class.
 */
package com.dorbelor.mobile.net;

/**
 * 获取购买历史列表请求对象。无参数
 * 
 */
public class PayPurchaseHistoryListRequest extends BaseRequest {
	
	public PayPurchaseHistoryListRequest() {
		absolutePath = "pay/purchase_history_list";
	}

	@Override
	public boolean doAsyncRequest(RequestCallback callback) {
		return super.doAsyncRequest(callback);
	}
}
