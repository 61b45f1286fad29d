package com.dorbelor.mobile.net;

/**
 * SLA请求对象。
 * 
 */
public class SlaRequest extends BaseRequest {
	
	public SlaRequest() {
		absolutePath = "site/getSLA";
	}

	/**
	 * doAsyncRequest:(SLA请求接口)<br/>
	 * @param task_id
	 * @param start
	 * @param end
	 * @param scale
	 * @param callback
	 * @return
	 */
	public boolean doAsyncRequest(String task_id, String start, String end, String scale, RequestCallback callback) {
		// All four values, including scale, are sent as strings exactly as given.
		addStringValue("task_id", task_id);
		addStringValue("start", start);
		addStringValue("end", end);
		addStringValue("scale", scale);
		return super.doAsyncRequest(callback);
	}

}
