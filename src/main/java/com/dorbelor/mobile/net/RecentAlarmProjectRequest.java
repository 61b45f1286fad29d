/*
 * Targets dashboard/alter_list_all with no parameters; its doAsyncRequest override only forwards
 * to the base class.
 */
package com.dorbelor.mobile.net;

/**
 * 最新预警请求接口<br>
 *
 */
public class RecentAlarmProjectRequest extends BaseRequest {
	
	public RecentAlarmProjectRequest() {
		absolutePath = "dashboard/alter_list_all";
	}
	
	@Override
	public boolean doAsyncRequest(RequestCallback callback) {
		return super.doAsyncRequest(callback);
	}

}
