/*
 * Sends the target plan as plan to pay/plan_upgrade, then forwards to the base send.
 */
package com.dorbelor.mobile.net;

/**
 * 套餐升级的对象。
 * 
 */
public class PayUpdateRequest extends BaseRequest {
	
	public PayUpdateRequest() {
		absolutePath = "pay/plan_upgrade";
	}

	public boolean doAsyncRequest(String plan, RequestCallback callback) {
		addStringValue("plan",plan);
		return super.doAsyncRequest(callback);
	}
}
