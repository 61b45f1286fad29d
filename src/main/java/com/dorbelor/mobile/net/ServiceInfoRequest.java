/*
 * Requests task status from service/get_task_status for one task, a monitoring-point type and a
 * date range.
 */
package com.dorbelor.mobile.net;

/**
 * 服务任务详细信息请求对象<br>
 * 获取服务任务监测详细信息
 * 参数 task_id 任务ID，type 监测点类型，date_start 开始日期，date_end 结束日期
 * 
 */
public class ServiceInfoRequest extends BaseRequest {
	
	public ServiceInfoRequest() {
		absolutePath = "service/get_task_status";
	}

	public boolean doAsyncRequest(String serviceId, String type, String startDay, String endDay, RequestCallback callback) {
		// The serviceId argument is sent under the key task_id.
		addStringValue("task_id", serviceId);
		addStringValue("type", type);
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		return super.doAsyncRequest(callback);
	}
}
