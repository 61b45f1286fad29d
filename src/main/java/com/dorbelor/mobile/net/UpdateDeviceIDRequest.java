/*
 * Sends a new registration ID under reg_id to user/change_reg_id, writing it straight into params
 * rather than through addStringValue.
 */
package com.dorbelor.mobile.net;

/**
 * 更新设备ID请求<br>
 *
 */
public class UpdateDeviceIDRequest extends BaseRequest {

	public UpdateDeviceIDRequest() {
		absolutePath = "user/change_reg_id";
	}
	
	public boolean doAsyncRequest(String regid, RequestCallback callback) {
		params.put("reg_id", regid);
		
		return super.doAsyncRequest(callback);
	}
}
