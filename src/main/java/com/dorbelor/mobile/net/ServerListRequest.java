/*
 * Fetches one page of the server list from server/get_list; the page number is the only parameter
 * added.
 */
package com.dorbelor.mobile.net;

/**
 * 获取服务器列表请求对象<br>
 * 获取用户云/物理服务器的监测列表。参数 page 页码
 * 
 */
public class ServerListRequest extends BaseRequest {
	
	public ServerListRequest() {
		absolutePath = "server/get_list";
	}
	
	public boolean doAsyncRequest(int page, RequestCallback callback) {
		addIntValue("page", page);
		return super.doAsyncRequest(callback);
	}
}
