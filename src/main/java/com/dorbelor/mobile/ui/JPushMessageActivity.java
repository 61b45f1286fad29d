/*
 * Routes a notification tap to the right screen. On each resume it needs the shared type list in
 * ProjectFragment.siteTypeList: if that list is empty it fetches it with TypeListRequest behind a
 * progress dialog, and onRequestFinish builds the list before calling init. init reads the
 * launching intent: a msg_id extra leads to MainActivity with menu index 3, and a project_name of
 * site, service or server opens ProjectActivity, ServiceActivity or ServerActivity when the list
 * allows it. Anything else falls back to menu index 2.
 */
package com.dorbelor.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.data.ProjectGroupData;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.TypeListRequest;
import com.dorbelor.mobile.ui.project.ProjectActivity;
import com.dorbelor.mobile.ui.project.ProjectFragment;
import com.dorbelor.mobile.ui.server.ServerActivity;
import com.dorbelor.mobile.ui.service.ServiceActivity;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class JPushMessageActivity extends Activity implements RequestCallback{
	private static final String TAG = "JPushMessageActivity";
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * load builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		CLog.e(TAG, "onCreate--------------");
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		CLog.e(TAG, "onResume-----------");
		// With a non-empty cached list, routing runs at once; otherwise init waits until
		// onRequestFinish has stored the fetched list.
		if(ProjectFragment.siteTypeList!=null&&ProjectFragment.siteTypeList.size()>0){
			CLog.e(TAG, "else--------");
			init();
		}else{
			CLog.e(TAG, "if--------");
			TypeListRequest request = new TypeListRequest();
			request.doAsyncRequest(this);
			startProgressDialog("");
		}
		
	}
	
	private void init(){
		try{
			Intent intent = getIntent();
			// A msg_id extra takes precedence, and the project_* extras are then never read.
			if(intent.hasExtra("msg_id")){
				CLog.e(TAG, "msg_id:"+intent.getStringExtra("msg_id")+"---------");
				CLog.e(TAG, "onResume------猎豹用户-------");
				MainActivity mainActivity = ((MainApplication) getApplication()).getRootActivity();
				// With no root activity, MainActivity is started fresh with extras naming the tab;
				// otherwise pushToRootActivity is called and the existing instance's isGoto,
				// menuTag and menuIndex fields are set instead of passing extras.
				if (mainActivity == null) {
					Intent pIntent = new Intent(JPushMessageActivity.this, MainActivity.class);
					pIntent.putExtra("WarringFragment", true);
					pIntent.putExtra("checked_rb", 3);
					startActivity(pIntent);
				}else{
					MainApplication.getInstance().pushToRootActivity();
					mainActivity.isGoto = true;
					mainActivity.menuTag = "4";
					mainActivity.menuIndex = 3;
				}
				finish();
				return;
			}else{
				// A missing project_name extra leaves taskSort null, so the equals call below
				// throws; the catch logs it and the activity finishes without routing.
				String taskSort = intent.getStringExtra("project_name");
				String taskType = intent.getStringExtra("project_type");
				String taskId = intent.getStringExtra("project_id");
				CLog.e(TAG, "taskSort:"+taskSort+"-------taskType:"+taskType+"--------taskId:"+taskId+"--------");
				((MainApplication) getApplication()).pushToRootActivity();
				// Site and service open their screens only when taskType equals the name of some
				// entry in any group. With no match, control falls through to the fallback below.
				if(taskSort.equals("site")){
					if(ProjectFragment.siteTypeList!=null){
						for (ProjectGroupData group : ProjectFragment.siteTypeList) {
							for (HashMap<String, String> hashMap : group.list) {
								if(hashMap.get("name").equals(taskType)){
									Intent intentProject = new Intent(JPushMessageActivity.this,ProjectActivity.class);
									intentProject.putExtra("project_name", "");
									intentProject.putExtra("project_type", taskType);
									intentProject.putExtra("project_id", taskId);
									startActivity(intentProject);
									finish();
									return;
								}
							}
						}
					}
				}else if(taskSort.equals("service")){
					if(ProjectFragment.siteTypeList!=null){
						for (ProjectGroupData group : ProjectFragment.siteTypeList) {
							for (HashMap<String, String> hashMap : group.list) {
								if(hashMap.get("name").equals(taskType)){
									Intent intentService = new Intent(JPushMessageActivity.this, ServiceActivity.class);
									intentService.putExtra("service_name", "");
									intentService.putExtra("service_type", taskType);
									intentService.putExtra("service_id", taskId);
									startActivity(intentService);
									finish();
									return;
								}
							}
						}
					}
				}else if(taskSort.equals("server")){
					if(ProjectFragment.siteTypeList!=null){
						// Opens the server screen as soon as any group has an entry
						for (ProjectGroupData group : ProjectFragment.siteTypeList) {
							for (HashMap<String, String> hashMap : group.list) {
								Intent intentServer = new Intent(JPushMessageActivity.this, ServerActivity.class);
								intentServer.putExtra("server_name", "");
								intentServer.putExtra("server_state", taskType);
								intentServer.putExtra("server_id", taskId);
								startActivity(intentServer);
								finish();
								return;
							}
						}
					}
				}
				// Reached when no branch returned, including unknown taskSort values and unmatched
				// types; it uses menu index 2 and tag 2, not the 3 and 4 of the msg_id path.
				MainActivity mainActivity = ((MainApplication) getApplication()).getRootActivity();
				if (mainActivity == null) {
					Intent pIntent = new Intent(JPushMessageActivity.this, MainActivity.class);
					pIntent.putExtra("WarringFragment", true);
					pIntent.putExtra("checked_rb", 2);
					startActivity(pIntent);
				}else{
					MainApplication.getInstance().pushToRootActivity();
					mainActivity.isGoto = true;
					mainActivity.menuTag = "2";
					mainActivity.menuIndex = 2;
				}
				finish();
			}
		}catch (Exception e) {
			// A routing exception is only logged; the finish() after the block still closes this
			// activity.
			e.printStackTrace();
			CLog.e(TAG, "init-------错误信息："+e.toString());
		}
		finish();
	}
	
	private void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Finishes this activity so that only the login screen stays open.
	 */
	private void gotoLoginActivity(){
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject json,int code) {
		try {
			stopProgressDialog();
			// 9999 is checked before the request type, so it sends a response from any request to
			// login.
			if (code == 9999) {
				gotoLoginActivity();
			} else {
				if (request.getClass() == TypeListRequest.class) {
					if (code == 200) {
						// The response must hold site, service and server objects; a missing one
						// makes getJSONObject throw, and the catch finishes without routing.
						JSONObject response = json.getJSONObject("response");
						ArrayList<ProjectGroupData> listData = new ArrayList<ProjectGroupData>();
						ArrayList<String> typeArray = new ArrayList<String>();
						typeArray.add("site");
						typeArray.add("service");
						typeArray.add("server");
						for (int i = 0; i < typeArray.size(); ++i) {
							String type = typeArray.get(i);
							JSONObject sites = response.getJSONObject(type);
							ProjectGroupData groupData = new ProjectGroupData();
							groupData.name = type;
							groupData.list = new ArrayList<HashMap<String, String>>();
							int count = 0;
							// A group-level count is used as given and leaves the group holding
							// only the summary entry. Otherwise per-type entries are collected and
							// their counts summed. Server has no per-type loop, so without its own
							// count it totals 0.
							if (sites.has("count")) {
								count = sites.getInt("count");
							}else{
								if (type.equals("site")) {
									// Keys come from MainApplication.siteName in array order, and
									// absent or JSON-null keys are skipped; for example,
									// sub-objects with counts 3 and 5 give count 8 and two
									// entries.
									for (int j = 0; j < MainApplication.siteName.length; j++) {
										if (!sites.isNull(MainApplication.siteName[j].toString())) {
											JSONObject siteInfo = sites.getJSONObject(MainApplication.siteName[j].toString());
											count = count + siteInfo.getInt("count");
											HashMap<String, String> info = new HashMap<String, String>();
											info.put("name", MainApplication.siteName[j].toString());
											info.put("title", siteInfo.getString("title"));
											info.put("count", siteInfo.getString("count"));
											groupData.list.add(info);
										}
									}
								} else if (type.equals("service")) {
									for (int j = 0; j < MainApplication.serviceName.length; j++) {
										if (!sites.isNull(MainApplication.serviceName[j].toString())) {
											JSONObject siteInfo = sites.getJSONObject(MainApplication.serviceName[j].toString());
											count = count + siteInfo.getInt("count");
											HashMap<String, String> info = new HashMap<String, String>();
											info.put("name", MainApplication.serviceName[j].toString());
											info.put("title", siteInfo.getString("title"));
											info.put("count", siteInfo.getString("count"));
											groupData.list.add(info);
										}
									}
								}
							}
							// The summary entry has an empty name and goes to index 0, so every
							// group has at least one entry; the server branch in init relies on
							// that to open ServerActivity.
							HashMap<String, String> info = new HashMap<String, String>();
							info.put("name", "");
							info.put("title", "全部");
							info.put("count", "" + count);
							groupData.list.add(0, info);
							listData.add(groupData);
						}
						// Replacing the shared list also satisfies the check in onResume, so later
						// resumes skip the request.
						ProjectFragment.siteTypeList = listData;
						init();
					} else {
						gotoLoginActivity();
					}
				}else{
					gotoLoginActivity();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish------错误信息："+e.toString());
			finish();
		}
		
	}

}
