package com.dorbelor.mobile.net;

/**
 * 获取网站监控原因数据列表
 * 
 *
 */
public class SiteTaskFaultRequest extends BaseRequest {
	
	public SiteTaskFaultRequest() {
		absolutePath = "site/get_tasks_fault";
	}
	
	/**
	 * doAsyncRequest
	 *
	 * @param projectId     任务ID
	 * @param monitorId     监测点
	 * @param startDay      查询开始日期
	 * @param endDay        查询结束日期
	 * @param callback      请求回调
	 * @return boolean
	 */
	public boolean doAsyncRequest(String projectId, int monitorId, String startDay, String endDay, RequestCallback callback) {
		
		// Uses the same four keys as the uprate and status requests.
		addStringValue("task_id", projectId);
		addIntValue("monitor_id", monitorId);
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		
		return super.doAsyncRequest(callback);
	}
	
}
