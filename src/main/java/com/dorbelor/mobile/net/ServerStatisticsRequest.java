/*
 * Fetches a page of daily stats for one server from server/get_day_stats, sending server_id,
 * date_start, date_end and page; the dates go through as the strings the caller gives.
 */
package com.dorbelor.mobile.net;

/**
 * 获取服务器日报数据列表请求对象<br>
 * 获取用户云/物理服务器的监测日报数据列表。
 * 参数 server_id 服务器ID，date_start 开始日期，date_end 结束日期，page 页码
 * 
 */
public class ServerStatisticsRequest extends BaseRequest {
	
	public ServerStatisticsRequest() {
		absolutePath = "server/get_day_stats";
	}
	
	public boolean doAsyncRequest(String serverId, String startDay, String endDay, int page, RequestCallback callback) {
		addStringValue("server_id", serverId);
		addStringValue("date_start", startDay);
		addStringValue("date_end", endDay);
		addIntValue("page", page);
		return super.doAsyncRequest(callback);
	}
}
