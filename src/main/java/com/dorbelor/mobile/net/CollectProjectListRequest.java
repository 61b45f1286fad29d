/*
 * Sends a GET to dashboard/getCollectList; collect=collect is added again on each call because
 * BaseRequest clears params after sending a GET.
 */
package com.dorbelor.mobile.net;

/**
 * 我的收藏Serverlist
 * 
 *
 */
public class CollectProjectListRequest extends BaseRequest {
	public CollectProjectListRequest() {
		this.absolutePath = "dashboard/getCollectList";
	}

	public boolean doAsyncRequest(RequestCallback callback) {
		this.addStringValue("collect", "collect");
		return super.doAsyncRequest(callback);
	}
}
