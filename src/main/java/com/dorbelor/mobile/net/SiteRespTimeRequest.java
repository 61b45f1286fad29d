package com.dorbelor.mobile.net;

/**
 * 网站系统响应时间
 *
 */
public class SiteRespTimeRequest extends BaseRequest {
	
	public SiteRespTimeRequest() {
		// Path differs from SiteRespLevelRequest though the parameters match.
		absolutePath = "site/get_resptime_period";
	}

	/**
	 * 请求响应时间数据
	 * 
	 * @param projectId 任务ID
	 * @param monitorId 监测点
	 * @param startDay 开始时间
	 * @param endDay 结束时间
	 * @param callback
	 * @return
	 */
	public boolean doAsyncRequest(String projectId, int monitorId, String startDay, String endDay, RequestCallback callback){
		
		// projectId is sent as task_id; monitorId as an int, both dates unparsed.
		addStringValue("task_id", projectId);
		addIntValue("monitor_id", monitorId);
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		
		return super.doAsyncRequest(callback);
	}
	
}
