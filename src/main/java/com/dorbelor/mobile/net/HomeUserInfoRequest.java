/*
 * Sends a GET to user/get_user_info with only BaseRequest's common parameters.
 */
package com.dorbelor.mobile.net;

public class HomeUserInfoRequest extends BaseRequest {

	public HomeUserInfoRequest() {
		this.absolutePath = "user/get_user_info";
	}
	
	public boolean doAsyncRequest(RequestCallback callback) {
		return super.doAsyncRequest(callback);
	}
}
