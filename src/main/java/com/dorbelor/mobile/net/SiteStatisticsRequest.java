package com.dorbelor.mobile.net;

/**
 * 获取网站日报数据请求对象，参数为task_id（任务Id），monitor_id（监测点），page（当前页码）。
 * 获取网站日志数据统计信息。
 * 
 */
public class SiteStatisticsRequest extends BaseRequest {
	
	public SiteStatisticsRequest() {
		absolutePath = "site/get_task_day_report";
	}
	
	/**
	 * 请求日志统计信息
	 * 
	 * @param projectId 任务id
	 * @param monitorId 监测点id
	 * @param page 当前页
	 * @param callback
	 */
	public boolean doAsyncRequest(String projectId, int monitorId, int page, RequestCallback callback){
		
		// No date range is sent here; only task, monitor and page go out.
		addStringValue("task_id", projectId);
		addIntValue("monitor_id", monitorId);
		addIntValue("page", page);
		
		return super.doAsyncRequest(callback);
	}
	
}
