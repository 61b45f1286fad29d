/*
 * Targets pay/package_list with no parameters; its doAsyncRequest override only forwards to the
 * base class.
 */
package com.dorbelor.mobile.net;

/**
 * 获取套餐名称请求对象。
 * 
 */
public class PayPackageListRequest extends BaseRequest {
	
	public PayPackageListRequest() {
		absolutePath = "pay/package_list";
	}

	@Override
	public boolean doAsyncRequest(RequestCallback callback) {
		return super.doAsyncRequest(callback);
	}
}
