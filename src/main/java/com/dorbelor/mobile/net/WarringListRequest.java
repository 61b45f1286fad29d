/*
 * Builds the query for the alert list endpoint set in the constructor. Each overload adds its
 * fields through the inherited addIntValue and addStringValue, then passes the callback to the
 * base class's doAsyncRequest and returns its result. The two enums map to numeric task and alert
 * codes. TASK_ALL and MSG_ALL add no field, so no filter is sent for them. Every overload sends a
 * comma-joined start and end range, a page number and a page size of 20, and the task_id overload
 * reuses the plain-range overload.
 */
package com.dorbelor.mobile.net;

import android.util.Log;

public class WarringListRequest extends BaseRequest 
{
	private static final String TAG="WarringListRequest";
	/**
	 * The first three kinds are sent as task codes 0, 1 and 2 in declared order; TASK_ALL leaves
	 * the task field out.
	 */
	public static enum TaskType
	{
		TASK_WEB,
		TASK_SERVICES,
		TASK_SERVE,
		TASK_ALL
	}
	
	/**
	 * The first five kinds are sent as alert codes 0 to 4 in declared order; MSG_ALL leaves the
	 * alert field out.
	 */
	public static enum MessageType
	{
		MSG_FAULT_WARRING,
		MSG_FAULT_RESUM,
		MSG_THRESHOLD_OUT,
		MSG_THRESHOLD_RESUM,
		MSG_NO_DATA,
		MSG_ALL
	}
	
	public WarringListRequest()
	{
		// Endpoint path that every overload of this instance sends to.
		absolutePath = "dashboard/alter_list_all";
	}
	
	/**
	 * Filters by task kind, alert kind and day range. For example, TASK_SERVICES with
	 * MSG_THRESHOLD_OUT and days A and B sends task 1, alert 2 and range "A,B 23:59:59".
	 */
	public boolean doAsyncRequest(TaskType type, MessageType msgType, String startDay, String endDay, int pageIndex, RequestCallback callback)
	{
		switch (type) 
		{
		case TASK_WEB:
			addIntValue("task", 0);
			break;
		case TASK_SERVICES:
			addIntValue("task", 1);
			break;
		case TASK_SERVE:
			addIntValue("task", 2);
			break;
		// TASK_ALL lands here and sends no task field.
		default:
			break;
		}
		
		switch (msgType) 
		{
		case MSG_FAULT_WARRING:
			addIntValue("alert", 0);
			break;
			
		case MSG_FAULT_RESUM:
			addIntValue("alert", 1);
			break;

		case MSG_THRESHOLD_OUT:
			addIntValue("alert", 2);
			break;
				
		case MSG_THRESHOLD_RESUM:
			addIntValue("alert", 3);
			break;
			
		case MSG_NO_DATA:
			addIntValue("alert", 4);
			break;
		// MSG_ALL lands here and sends no alert field.
		default:
			break;
		}
		
		// 结束日期补到当天的 23:59:59
		addStringValue("range", startDay+","+endDay+" 23:59:59");
		addIntValue("page", pageIndex);
		// Page size is fixed at 20 in every overload; callers pick only the page number.
		addIntValue("page_size", 20);
		Log.v(TAG, "----1--startDay:"+startDay+"--------endDay:"+endDay+"--------");
		return super.doAsyncRequest(callback);
	}
	//任务的

	public boolean doAsyncRequest(TaskType type, MessageType msgType, String startDay, String endDay, int pageIndex, RequestCallback callback,int i)
	{
		switch (type) 
		{
		case TASK_WEB:
			addIntValue("task", 0);
			break;
		case TASK_SERVICES:
			addIntValue("task", 1);
			break;
		case TASK_SERVE:
			addIntValue("task", 2);
			break;
		default:
			break;
		}
		
		switch (msgType) 
		{
		case MSG_FAULT_WARRING:
			addIntValue("alert", 0);
			break;
			
		case MSG_FAULT_RESUM:
			addIntValue("alert", 1);
			break;

		case MSG_THRESHOLD_OUT:
			addIntValue("alert", 2);
			break;
				
		case MSG_THRESHOLD_RESUM:
			addIntValue("alert", 3);
			break;
			
		case MSG_NO_DATA:
			addIntValue("alert", 4);
			break;
		default:
			break;
		}
		
		// Unlike the first overload, the end day is sent as passed, with no time appended.
		addStringValue("range", startDay+","+endDay);
		addIntValue("page", pageIndex);
		addIntValue("page_size", 20);
		Log.v(TAG, "----2--startDay:"+startDay+"--------endDay:"+endDay+"--------");
		return super.doAsyncRequest(callback);
	}
	
	/*
	 * 这个方法被覆用了
	 */
	public boolean doAsyncRequest(String taskId,TaskType type, MessageType msgType,String startDay, String endDay, int pageIndex, RequestCallback callback)
	{
		// task_id is added before the delegate call, so it goes out with the task, alert and range
		// fields the delegate adds.
		addStringValue("task_id", taskId);
		Log.v(TAG, "-----3---taskId---startDay:"+startDay+"--------endDay:"+endDay+"--------");
		// Delegates to the overload whose range has no appended end-of-day time.
		return doAsyncRequest(type, msgType, startDay, endDay, pageIndex, callback,2);
	}
	
	//服务器的
	public boolean doAsyncRequest(String serverId, String startDay, String endDay, int pageIndex,RequestCallback callback)
	{
		// Server variant: sends server_id, range and paging only, with no task or alert field.
		addStringValue("server_id", serverId);
		addStringValue("range", startDay+","+endDay);
		addIntValue("page", pageIndex);
		addIntValue("page_size", 20);
		Log.v(TAG, "---4---startDay:"+startDay+"--------endDay:"+endDay+"--------");
		return super.doAsyncRequest(callback);
	}
	
	/***
	 * 服务器的，以 task_id 查询，task 固定为 2
	 */
	public boolean doAsyncRequest(String serverId, String startDay, String endDay, int pageIndex,RequestCallback callback,int i)
	{
		// The serverId argument is sent under the task_id key, not server_id.
		addStringValue("task_id", serverId);
		addStringValue("range", startDay+","+endDay);
		addIntValue("page", pageIndex);
		addIntValue("page_size", 20);
		addIntValue("task", 2);
		Log.v(TAG, "----5--startDay:"+startDay+"--------endDay:"+endDay+"--------");
		return super.doAsyncRequest(callback);
	}
	
}
