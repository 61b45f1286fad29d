package com.dorbelor.mobile.net;

/**
 * 站点在线状态监控请求对象
 * 
 */
public class SiteMonitorStateRequest extends BaseRequest {
	
	public SiteMonitorStateRequest() {
		absolutePath = "site/get_monitor_status";
	}

	/**
	 * 
	 * @param projectId 站点任务id
	 * @param startDay 开始时间
	 * @param endDay 结束时间
	 * @param callback 回调
	 * @return
	 */
	public boolean doAsyncRequest(String projectId, String startDay, String endDay, RequestCallback callback){
		// projectId is sent under task_id.
		addStringValue("task_id", projectId);
		// monitor_id is always the string "0"; callers cannot choose a monitor here.
		addStringValue("monitor_id", "0");
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		
		return super.doAsyncRequest(callback);
	}
}
