/*
 * Sets the push status through dashboard/status, turning a boolean into the integer that is sent.
 */
package com.dorbelor.mobile.net;

/**
 * 推送状态设置请求<br>
 *
 */
public class PushStateRequest extends BaseRequest {
	
	public PushStateRequest() {
		absolutePath = "dashboard/status";
	}
	
	/**
	 * 设置推送状态
	 * @param status true 发送 1，false 发送 -1
	 * 
	 */
	public boolean doAsyncRequest(boolean status, RequestCallback callback) {
		// true sends 1 and false sends -1, not 0.
		addIntValue("status", status ? 1 : -1);
		return super.doAsyncRequest(callback);
	}
	
	/**
	 * The no-argument form adds no status value.
	 */
	@Override
	public boolean doAsyncRequest(RequestCallback callback) {
		return super.doAsyncRequest(callback);
	}
}
