package com.dorbelor.mobile.net;

/**
 * 获取网站预警事件列表。
 * 参数：
 * task_id：任务Id，
 * date_start：开始时间，
 * date_end：结束时间，
 * page：页码。
 * 
 *
 */
public class SiteWarringListRequest extends BaseRequest {
	
	public SiteWarringListRequest() {
		absolutePath = "site/get_alert_list";
	}

	/**
	 * 
	 * @param taskId 任务id
	 * @param startDay 开始时间
	 * @param endDay 结束时间
	 * @param page 页码
	 * @param callback
	 * @return
	 */
	public boolean doAsyncRequest(String taskId
			,String startDay 
			,String endDay 
			,int page 
			,RequestCallback callback){
		
		// No monitor_id is sent, unlike most site requests.
		addStringValue("task_id", taskId);
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		addIntValue("page", page);
		
		// Resolves to the inherited one-argument overload, as this class declares no override.
		return doAsyncRequest(callback);
	}
}
