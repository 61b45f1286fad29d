/*
 * Fetches a page of daily task report data from service/task_report_stat.
 */
package com.dorbelor.mobile.net;

/**
 * 服务器任务日报数据请求对象<br>
 * 获取服务任务日报数据
 * 参数 task_id 任务ID，date_start 开始日期，date_end 结束日期，page 页码
 * 
 */
public class ServiceStatisticsRequest extends BaseRequest {
	
	public ServiceStatisticsRequest() {
		absolutePath = "service/task_report_stat";
	}
	public boolean doAsyncRequest(String serviceId, String startDay, String endDay, int page, RequestCallback callback) {
		// serviceId is sent as task_id, along with the date range strings and the page number.
		addStringValue("task_id", serviceId);
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		addIntValue("page", page);
		return super.doAsyncRequest(callback);
	}
}
