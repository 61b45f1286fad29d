/*
 * Targets task/type_list with no parameters; its doAsyncRequest override only forwards to the base
 * class.
 */
package com.dorbelor.mobile.net;

/**
 * 请求任务类型数据。
 * 获取所有任务类型以及所有任务类型下面的监测点。
 * 
 *
 */
public class TypeListRequest extends BaseRequest {
	
	public TypeListRequest() {
		absolutePath = "task/type_list";
	}

	@Override
	public boolean doAsyncRequest(RequestCallback callback) {
		
		return super.doAsyncRequest(callback);
	}
}
