/*
 * The constructor chooses the path by catalog: "1" site, "2" server, "3" service, and any other
 * value leaves absolutePath empty. doAsyncRequest sends status plus an id named server_id for
 * catalog "2" and task_id otherwise. The constructor and doAsyncRequest each read their own
 * catalog argument separately.
 */
package com.dorbelor.mobile.net;

public class CollectRequest extends BaseRequest {

	public CollectRequest(String catalog) {
		if (catalog.equals("1")) {
			this.absolutePath = "site/isCollect";
		} else if (catalog.equals("2")) {
			this.absolutePath = "server/isCollect";
		} else if(catalog.equals("3")) {
			this.absolutePath = "service/isCollect";
		}
	}

	public boolean doAsyncRequest(String catalog, String status,
			String task_id, RequestCallback callback) {
		if (catalog.equals("2")) {
			this.params.put("status", status);
			this.params.put("server_id", task_id);
		} else {
			this.params.put("status", status);
			this.params.put("task_id", task_id);
		}
		return super.doAsyncRequest(callback);
	}
}
