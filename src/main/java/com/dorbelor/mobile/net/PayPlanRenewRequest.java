/*
 * Targets pay/plan_renew with no parameters; its doAsyncRequest override only forwards to the base
 * class.
 */
package com.dorbelor.mobile.net;

/**
 * 续费请求对象。
 * 
 */
public class PayPlanRenewRequest extends BaseRequest {
	
	public PayPlanRenewRequest() {
		absolutePath = "pay/plan_renew";
	}

	@Override
	public boolean doAsyncRequest(RequestCallback callback) {
		return super.doAsyncRequest(callback);
	}
}
