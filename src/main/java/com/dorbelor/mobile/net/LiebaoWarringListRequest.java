/*
 * Sends seven filter and paging values to lbalert/get_record_list in one call: keyword, kind,
 * level, start and end as longs, page number and record_st.
 */
package com.dorbelor.mobile.net;

/**
 * 获取猎豹预警记录列表
 */
public class LiebaoWarringListRequest extends BaseRequest {
	
	public LiebaoWarringListRequest() {
		absolutePath = "lbalert/get_record_list";
	}

	public boolean doAsyncRequest(String k_word, String kind, String level, long start, long end
			, int page, String record_st, RequestCallback callback) {
		addStringValue("k_word", k_word);
		addStringValue("kind", kind);
		addStringValue("level", level);
		addLongValue("start", start);
		addLongValue("end", end);
		addIntValue("page", page);
		addStringValue("record_st", record_st);
		return super.doAsyncRequest(callback);
	}
}
