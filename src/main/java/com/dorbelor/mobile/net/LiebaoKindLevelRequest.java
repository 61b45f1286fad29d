/*
 * Targets lbalert/get_kind_level and adds no parameters, so callers use the inherited
 * doAsyncRequest.
 */
package com.dorbelor.mobile.net;

/**
 * 获取猎豹预警类型、级别
 */
public class LiebaoKindLevelRequest extends BaseRequest {
	
	public LiebaoKindLevelRequest() {
		absolutePath = "lbalert/get_kind_level";
	}

}
