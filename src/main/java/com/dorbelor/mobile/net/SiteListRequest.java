package com.dorbelor.mobile.net;

/**
 *  网站监控列表请求对象。参数page（当前页码） , type 监测点类型  （非必填）
 *  获取用户网站监测点列表
 */
public class SiteListRequest extends BaseRequest {
	
	public SiteListRequest() {
		absolutePath = "site/site_list";
	}
	/**
	 * 
	 * @param page
	 * @param type 类型，空字符串时不发送
	 * @param callback
	 * @return
	 */
	public boolean doAsyncRequest(int page, String type, RequestCallback callback) {
		addIntValue("page", page);
		// type must not be null; an empty string leaves the type parameter out.
		if (!type.equals(""))
			addStringValue("type", type);
		return super.doAsyncRequest(callback);
	}
}
