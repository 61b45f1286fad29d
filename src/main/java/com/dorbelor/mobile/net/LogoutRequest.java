/*
 * Sends user/logout, then empties userId, accountId, token and edition and returns the send's
 * result; the fields are cleared whatever that result is.
 */
package com.dorbelor.mobile.net;

/**
 * 注销请求，注销并清除当前登录用户凭证。
 *
 */
public class LogoutRequest extends BaseRequest {

	public LogoutRequest() {
		absolutePath = "user/logout";
	}
	
	/*
	 * 发送请求后清除用户凭证
	 */
	@Override
	public boolean doAsyncRequest(RequestCallback callback) {
		boolean result = super.doAsyncRequest(callback);
		
		userId = "";
		accountId = "";
		token = "";
		edition = "";
		
		return result;
	}
}
