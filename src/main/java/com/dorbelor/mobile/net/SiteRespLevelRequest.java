package com.dorbelor.mobile.net;

/**
 * 响应时间分布
 * 
 */
public class SiteRespLevelRequest extends BaseRequest {
	
	public SiteRespLevelRequest() {
		absolutePath = "site/get_resp_time_Level";
	}
	
	/**
	 * 
	 * @param projectId 任务ID
	 * @param monitorId 监测点
	 * @param startDay 开始时间
	 * @param endDay 结束时间
	 * @param callback
	 */
	public boolean doAsyncRequest(String projectId, int monitorId, String startDay, String endDay, RequestCallback callback){
		
		// Same parameter set as the response time and status requests, under a different path.
		addStringValue("task_id", projectId);
		addIntValue("monitor_id", monitorId);
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		
		return super.doAsyncRequest(callback);
	}
}
