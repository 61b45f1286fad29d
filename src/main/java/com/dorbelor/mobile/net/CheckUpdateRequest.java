/*
 * Sends a GET to dashboard/check_ver carrying only the common parameters added by BaseRequest.
 */
package com.dorbelor.mobile.net;

public class CheckUpdateRequest extends BaseRequest {

	public CheckUpdateRequest() {
		this.absolutePath = "dashboard/check_ver";
	}
	
	public boolean doAsyncRequest(RequestCallback callback) {
		return super.doAsyncRequest(callback);
	}
}
