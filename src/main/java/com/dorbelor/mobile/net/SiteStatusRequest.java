package com.dorbelor.mobile.net;

/**
 * 网站状态类型请求
 * 网站的响应状态分类明细。
 */
public class SiteStatusRequest extends BaseRequest {
	
	public SiteStatusRequest() {
		absolutePath = "site/get_site_status";
	}

	/**
	 * 获取网站状态信息数据请求
	 * 
	 * @param projectId 任务id
	 * @param monitorId 监测点id
	 * @param startDay 开始时间
	 * @param endDay 结束时间
	 * @param callback
	 */
	public boolean doAsyncRequest(String projectId, int monitorId, String startDay, String endDay, RequestCallback callback){
		
		// projectId goes as task_id and monitorId as an int; both dates pass through unchanged.
		addStringValue("task_id", projectId);
		addIntValue("monitor_id", monitorId);
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		
		return super.doAsyncRequest(callback);
	}
	
}
