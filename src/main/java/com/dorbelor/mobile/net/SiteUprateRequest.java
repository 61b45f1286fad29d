package com.dorbelor.mobile.net;

/**
 * 网站监控连通率或可用率请求对象
 * 连通率、可用率 
 */
public class SiteUprateRequest extends BaseRequest {
	
	public SiteUprateRequest() {
		absolutePath = "site/get_site_uprate";
	}
	
	/**
	 * doAsyncRequest
	 *
	 * @param projectId     任务ID
	 * @param monitorId     监测点
	 * @param startDay      查询开始日期
	 * @param endDay      查询结束日期
	 * @param callback      请求回调
	 * @return boolean
	 */
	public boolean doAsyncRequest(String projectId, int monitorId, String startDay, String endDay, RequestCallback callback) {
		// No parameter here picks connectivity or availability rate.
		addStringValue("task_id", projectId);
		addIntValue("monitor_id", monitorId);
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		
		return super.doAsyncRequest(callback);
	}
}
