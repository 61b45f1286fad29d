package com.dorbelor.mobile.net;

/**
 * 网站监控相关
 * 
 */
public class SiteMonitorRespRequest extends BaseRequest {
	
	public SiteMonitorRespRequest() {
		absolutePath = "site/get_monitor_resp_list";
	}
	
	/**
	 * doAsyncRequest
	 *
	 * @param projectId     任务ID
	 * @param monitorId     监测点
	 * @param startDay      起始时间
	 * @param endDay        结束时间
	 * @param callback      请求回调
	 * @return boolean
	 */
	public boolean doAsyncRequest(String projectId, int monitorId, String startDay, String endDay, RequestCallback callback) {
		// projectId is sent under task_id; monitorId goes as an int, dates as given strings.
		addStringValue("task_id", projectId);
		addIntValue("monitor_id", monitorId);
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		
		return super.doAsyncRequest(callback);
	}
	
}
