/*
 * Requests ping packet-loss data from site/get_loss_list for one task over a date range.
 */
package com.dorbelor.mobile.net;

/**
 *  网站监控PING丢包率请求对象。参数task_id（任务ID），date_start （开始时间），date_end（结束时间）
 *
 */
public class SitePackageLossRequest extends BaseRequest {
	
	public SitePackageLossRequest() {
		absolutePath = "site/get_loss_list";
	}
	/**
	 * 
	 * @param projectId
	 * @param startDay
	 * @param endDay
	 * @param callback
	 * @return
	 */
	public boolean doAsyncRequest(String projectId
			,String startDay 
			,String endDay 
			,RequestCallback callback){
	
		// Only task_id and the two dates are added; no monitor_id is sent, unlike the
		// response-time and status requests.
		addStringValue("task_id", projectId);
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		
		return super.doAsyncRequest(callback);
	}
	
}
