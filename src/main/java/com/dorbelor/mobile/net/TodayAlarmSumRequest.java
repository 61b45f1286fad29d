/*
 * Targets dashboard/alert_sum with no parameters; its doAsyncRequest override only forwards to the
 * base class.
 */
package com.dorbelor.mobile.net;

/**
 * 今天的预警总数请求<br>
 *
 */
public class TodayAlarmSumRequest extends BaseRequest {
	
	public TodayAlarmSumRequest() {
		absolutePath = "dashboard/alert_sum";
	}
	
	@Override
	public boolean doAsyncRequest(RequestCallback callback) {
		return super.doAsyncRequest(callback);
	}
}
