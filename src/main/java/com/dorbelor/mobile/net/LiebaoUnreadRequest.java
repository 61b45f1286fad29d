/*
 * Targets lbalert/get_user_unread_num and adds no parameters; its doAsyncRequest override only
 * forwards to the base class.
 */
package com.dorbelor.mobile.net;

public class LiebaoUnreadRequest extends BaseRequest {
	public LiebaoUnreadRequest(){
		absolutePath = "lbalert/get_user_unread_num";
		
	}
	@Override
	public boolean doAsyncRequest(RequestCallback callback) {
		return super.doAsyncRequest(callback);
	}
}
