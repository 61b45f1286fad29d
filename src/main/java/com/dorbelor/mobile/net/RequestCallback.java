package com.dorbelor.mobile.net;

import org.json.JSONObject;

/**
 * 服务器应答回调接口，请求服务器后，应答回调处理<br>
 * 
 */
public interface RequestCallback {
	/**
	 * 服务器应答
	 * @param request 发送的请求
	 * @param jRoot 应答结果
	 * @param state 应答状态
	 */
	public void onRequestFinish(BaseRequest request, JSONObject jRoot, int state);
}
