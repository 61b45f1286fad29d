/*
 * Asks server/get_server_info for one server's details, sending the given ID under the key
 * server_id.
 */
package com.dorbelor.mobile.net;

/**
 * 服务器详细监测信息请求对象<br>
 * 参数 server_id 服务器ID
 * 获取单台服务器监控详细信息。
 * 
 */
public class ServerInfoRequest extends BaseRequest {
	
	public ServerInfoRequest() {
		absolutePath = "server/get_server_info";
	}

	public boolean doAsyncRequest(String serverId, RequestCallback callback) {
		addStringValue("server_id", serverId);
		return super.doAsyncRequest(callback);
	}
}
