/*
 * Sends msg_id, is_all and record_st to lbalert/change_has_read; all three are passed as strings,
 * so callers give any flag in text form.
 */
package com.dorbelor.mobile.net;

/**
 * 修改猎豹预警记录已读状态
 */
public class LiebaoWarringReadRequest extends BaseRequest {
	
	public LiebaoWarringReadRequest() {
		absolutePath = "lbalert/change_has_read";
	}

	public boolean doAsyncRequest(String msg_id, String is_all, String record_st, RequestCallback callback) {
		addStringValue("msg_id", msg_id);
		addStringValue("is_all", is_all);
		addStringValue("record_st", record_st);
		return super.doAsyncRequest(callback);
	}
}
