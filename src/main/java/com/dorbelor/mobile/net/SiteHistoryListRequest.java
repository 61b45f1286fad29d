package com.dorbelor.mobile.net;

import android.util.Log;

import com.dorbelor.mobile.util.DateTimeUtil;

/**
 * 站点历史数据列表请求对象。参数task_id （任务Id），monitor_id（监测点），date_start（开始时间），date_end（结束时间），start（可选）, page（当前页码）。
 * 获得站点历史数据列表。
 * 
 */
public class SiteHistoryListRequest extends BaseRequest {
	private static final String TAG = "SiteHistoryListRequest";

	
	public SiteHistoryListRequest() {
		absolutePath = "site/get_snapshot_list";
	}

	/**
	 * 
	 * @param taskId
	 * @param monitorId
	 * @param startDay
	 * @param endDay
	 * @param page
	 * @param callback
	 */
	public boolean doAsyncRequest(String taskId
			,int monitorId
			,String startDay
			,String endDay
			,int page
			,RequestCallback callback) {
		addStringValue("task_id", taskId);
		addIntValue("monitor_id", monitorId);
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		addIntValue("page", page);
		
		Log.v(TAG, "--------startDay:"+startDay+"-------endDay:"+endDay+"--------");
		// Appending "000" multiplies the numeric string by 1000, e.g. "1400000000" becomes
		// "1400000000000"; only this log line uses it.
		Log.v(TAG, "----------startDay:"+DateTimeUtil.getStringToDateTime(startDay+"000")+"--------endDay:"+DateTimeUtil.getStringToDateTime(endDay+"000")+"----------");
		
		return super.doAsyncRequest(callback);
	}
	
	
	/**
	 * 
	 * @param taskId
	 * @param monitorId
	 * @param startDay
	 * @param endDay
	 * @param start
	 * @param page
	 * @param callback
	 */
	public boolean doAsyncRequest(String taskId
			,int monitorId
			,String startDay
			,String endDay
			,String start
			,int page
			,RequestCallback callback) {
		
		// start is added before delegating; the shorter overload never touches start itself.
		addStringValue("start", start);
		
		// Delegating keeps the base parameters of both overloads identical, with a single send.
		return doAsyncRequest(taskId, monitorId, startDay, endDay, page, callback);
	}
}
