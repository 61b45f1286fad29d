/*
 * Fetches one page of service tasks from service/get_list, filtered by the type string, which is
 * added as given.
 */
package com.dorbelor.mobile.net;

/**
 * 获取服务列表请求对象<br >
 * 获取用户服务任务列表。
 * 参数 page 页码，type 模块类型
 * 
 */
public class ServiceListRequest extends BaseRequest {
	
	public ServiceListRequest() {
		absolutePath = "service/get_list";
	}

	public boolean doAsyncRequest(int page, String type, RequestCallback callback) {
		addIntValue("page", page);
		addStringValue("type", type);
		return super.doAsyncRequest(callback);
	}
}
