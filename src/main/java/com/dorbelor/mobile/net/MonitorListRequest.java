/*
 * Requests a page of history from site/get_history for a key, task, monitoring point and time,
 * always asking for a page_size of 10.
 */
package com.dorbelor.mobile.net;

/**
 * 站点历史数据请求对象。参数：key，m_id（监测点）， task_id（任务ID）,time(时间戳), 
 * 获取站点历史列表，每页10条。
 * 
 */
public class MonitorListRequest extends BaseRequest {
	
	public MonitorListRequest() {
		absolutePath = "site/get_history";
	}

	public boolean doAsyncRequest(Integer key, String task_id, String m_id, String time, RequestCallback callback) {
		addIntValue("key", key);
		addStringValue("m_id", m_id);
		addStringValue("task_id", task_id);
		addStringValue("time", time);
		addStringValue("page_size", "10");
		return super.doAsyncRequest(callback);
	}
}
