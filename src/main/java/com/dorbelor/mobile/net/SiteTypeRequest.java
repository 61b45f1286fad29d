/*
 * Targets site/site_type_list with no parameters; its doAsyncRequest override only forwards to the
 * base class.
 */
package com.dorbelor.mobile.net;

/**
 * 监测点类型<br>
 * 获取监测点类型列表
 * 
 */
public class SiteTypeRequest extends BaseRequest {
	
	public SiteTypeRequest() {
		absolutePath = "site/site_type_list";
	}

	@Override
	public boolean doAsyncRequest(RequestCallback callback) {
		
		return super.doAsyncRequest(callback);
	}
}
