/*
 * Targets user/outputAccountInfoApp with no parameters; its doAsyncRequest override only forwards
 * to the base class.
 */
package com.dorbelor.mobile.net;

/**
 * 获取用户信息请求对象。无参数，表示只是获取用户信息。
 * 获取用户信息。
 * 
 */
public class UserInfoRequest extends BaseRequest {
	
	public UserInfoRequest() {
		absolutePath = "user/outputAccountInfoApp";
	}

	@Override
	public boolean doAsyncRequest(RequestCallback callback) {
		return super.doAsyncRequest(callback);
	}
}
