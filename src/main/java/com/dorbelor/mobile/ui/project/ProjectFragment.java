/*
 * Shows a paged, pull-to-refresh list of monitored items for one chosen category, lets the user
 * pick that category from a popup, and lets them toggle a favourite flag on each row. A type-list
 * request fills the shared siteTypeList with three groups (site, service, server), each headed by
 * an "all" entry. currentSelectedSite then picks one group and entry, and a list request for that
 * pick fills ProjectAdapter one page at a time. Every network reply comes back through
 * onRequestFinish, which dispatches on the request class. At start-up the category list must
 * arrive before the first page is asked for, and the isFirstLoadSite flag enforces that order.
 */
package com.dorbelor.mobile.ui.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.data.ProjectGroupData;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.CollectRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.ServerListRequest;
import com.dorbelor.mobile.net.ServiceListRequest;
import com.dorbelor.mobile.net.SiteListRequest;
import com.dorbelor.mobile.net.TypeListRequest;
import com.dorbelor.mobile.ui.server.ServerActivity;
import com.dorbelor.mobile.ui.service.ServiceActivity;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.Mode;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.OnRefreshListener;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectFragment extends Fragment implements RequestCallback, OnItemClickListener,
		OnRefreshListener<ListView> {
	private static final String TAG = "ProjectFragment";
	PullToRefreshListView projectRefreshListView;
	PullToRefreshScrollView projectRefreshListView1;
	TypeListAdapter expandedAdapter = null;
	/**
	 * Static, so the loaded groups are shared by all instances and outlive the view. It stays null
	 * until the first type-list reply with state 200 is parsed, and each such reply replaces it
	 * with a new list rather than changing it in place.
	 */
	public static ArrayList<ProjectGroupData> siteTypeList = null;
	ListView listView = null;
	View siteTypeView = null;
	/**
	 * Page number of the next list request. A top refresh resets it to 1 and each non-empty page
	 * raises it by one, so a bottom pull asks for the following page.
	 */
	int currentPage = 1;
	/**
	 * The collect_ fields record the row a favourite toggle was sent for, so the reply in
	 * onRequestFinish can update that row. collect_site holds the adapter type (1 site, 2 server,
	 * 3 service) and collect_status the flag value that was requested.
	 */
	int collect_id = -1;
	String collect_taskid = "";
	int collect_site = 0;
	String collect_status = "0";
	ProjectAdapter adapter = null;
	/**
	 * Packs the chosen group index into the upper 16 bits and the entry row into the lower 16. For
	 * example, group 1, row 2 is (1<<16)|2 = 65538. The default 0 means the first group's "all"
	 * entry.
	 */
	int currentSelectedSite = 0;
	/**
	 * Set once the view is destroyed, so late network replies are dropped instead of touching
	 * views that no longer exist.
	 */
	boolean isDestoryed = false;
	/**
	 * True while the category list must load before any page. It makes the next refresh fetch
	 * categories only; the category reply then clears it and starts the real page load.
	 */
	boolean isFirstLoadSite = false;
	private CustomProgressDialog progressDialog = null;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.project_fragment, container, false);
		// Reset on each new view, so replies are handled again after the view is recreated.
		isDestoryed = false;
		try {
			projectRefreshListView = (PullToRefreshListView) view.findViewById(R.id.projectRefreshListView);
			projectRefreshListView.setOnRefreshListener(this);
			projectRefreshListView.setMode(Mode.BOTH);
			listView = projectRefreshListView.getRefreshableView();
			listView.setOnItemClickListener(this);
			ImageView cloudView = new ImageView(getActivity());
			cloudView.setScaleType(ScaleType.CENTER);
			listView.setEmptyView(cloudView);
			// The adapter belongs to the fragment rather than the view, so an existing one is
			// reattached when the view is rebuilt.
			if (adapter != null) {
				listView.setAdapter(adapter);
			}
			// After 500 ms this starts the first load by showing the refresh header. setRefreshing
			// calls onRefresh, which fetches only categories because isFirstLoadSite is set.
			// Top-only mode blocks loading more before anything is shown.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isFirstLoadSite = true;
					projectRefreshListView.setMode(Mode.PULL_FROM_START);
					projectRefreshListView.setRefreshing();
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onCreateView-------错误信息：" + e.toString());
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		isDestoryed = true;
		super.onDestroyView();
	}

	/**
	 * Returns the map of the selected entry by unpacking currentSelectedSite, and needs
	 * siteTypeList to be loaded. For 65538 it reads group 1, row 2.
	 */
	private HashMap<String, String> getCurrentSite(){
		return siteTypeList.get(currentSelectedSite>>16).list.get(currentSelectedSite& 0xFFFF);
	}
	
	/**
	 * The message is set only when the dialog is created. stopProgressDialog drops the dialog, so
	 * each later call builds a fresh one with the given text.
	 */
	private void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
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
	 * Sends the favourite toggle asynchronously and shows a dialog until the reply arrives.
	 * catalog is the row type as text ("1", "2" or "3") and status is the wanted flag value.
	 */
	private void collectRequest(String catalog, String task_id, String status) {
		try {
			CollectRequest coll = new CollectRequest(catalog);
			coll.doAsyncRequest(catalog, status, task_id, this);
			startProgressDialog(getActivity().getResources().getString(
					R.string.progress_submit_collect));
		} catch (Exception e) {
			e.printStackTrace();
			stopProgressDialog();
			CLog.e(TAG, "collectRequest--------错误信息：" + e.toString());
		}
	}

	/**
	 * Fetches the category tree. Its reply rebuilds siteTypeList and refreshes the header title
	 * and count.
	 */
	private void loadSiteType() {
		TypeListRequest siteTypeRequest = new TypeListRequest();
		siteTypeRequest.doAsyncRequest(this);
	}

	private void reloadData() {
		try {
			// On the first load only the categories are requested; their reply calls back into
			// this method with the flag cleared.
			if (isFirstLoadSite) {
				// 先加载site列表
				CLog.e(TAG, "先加载site列表");
				loadSiteType();
			} else {
				CLog.e(TAG, "加载数据！");
				// A top refresh always starts again from page 1, and the page-1 reply clears the
				// adapter before adding rows.
				currentPage = 1;
				Map<String,String> site =  getCurrentSite();
				((TextView) getView().findViewById(R.id.siteNameTextView)).setText(site.get("title"));
				((TextView) getView().findViewById(R.id.siteCountTextView)).setText("项目数："+site.get("count"));
				String groupName = siteTypeList.get(currentSelectedSite>>16).name;
				// Categories are fetched again so the counts stay current. isFirstLoadSite is
				// false here, so that reply does not call reloadData again.
				loadSiteType();
				// Server lists take no name filter. Service lists and site lists (the fallback for
				// any other group name) pass the entry name, which is empty for the "all" entry.
				if (groupName.equals("server")) {
					ServerListRequest request = new ServerListRequest();
					request.doAsyncRequest(currentPage, this);
				} else if (groupName.equals("service")) {
					ServiceListRequest request = new ServiceListRequest();
					request.doAsyncRequest(currentPage, site.get("name"), this);
				} else {
					SiteListRequest request = new SiteListRequest();
					request.doAsyncRequest(currentPage, site.get("name"), this);
				}
				
				// The adapter is created lazily on the first real load. The empty-view image is
				// then cleared, so no "no data" picture shows while the page loads.
				if(adapter==null){
					adapter = new ProjectAdapter();
					listView.setAdapter(adapter);
				}
				
				((ImageView)listView.getEmptyView()).setImageBitmap(null);
			}
		} catch (Exception e) {
			projectRefreshListView.onRefreshComplete();
			e.printStackTrace();
			CLog.e(TAG, "reloadData------错误信息：" + e.toString());
		}
	}

	/**
	 * Dispatches every reply by the request's exact class. State 9999 carries a message that is
	 * shown as a toast, while 200 means success in the other branches. Every reply except the 9999
	 * one ends by setting the no-data image on the empty view, so that image appears only after a
	 * load has finished.
	 */
	@Override
	public void onRequestFinish(final BaseRequest request,
			final JSONObject result, int state) {
		if (isDestoryed) {
			return;
		}
		// 关闭菊花
		stopProgressDialog();
		try {
			if (state == 9999) {
				projectRefreshListView.onRefreshComplete();
				CLog.v(TAG,"onRequestFinish--------state:9999------message:"+ result.getString("message"));
				MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
				return;
			} else if (request.getClass() == CollectRequest.class) {
				projectRefreshListView.onRefreshComplete();
				// 收藏请求回调
				if (state == 200) {
					// The first element of the response array decides the outcome. "success"
					// updates the row and shows a toast chosen by the requested status, "over"
					// means the favourite limit was reached, and anything else or an empty array
					// is a generic failure.
					JSONArray json = result.getJSONArray("response");
					if (json.length() > 0) {
						String resp = json.get(0).toString();
						if (resp.equals("success")) {
							CLog.v(TAG,"onRequestFinish-----CollectRequest-----设置成功-------collect_site:"
											+ collect_site
											+ "-----collect_taskid:"
											+ collect_taskid
											+ "-----collect_status:"
											+ collect_status + "------");
							// Updates only a row of the same type as collect_site whose id matches
							// collect_taskid.
							adapter.setCollectStatus(collect_site, collect_taskid,collect_status);
							if (collect_status.equals("1")) {
								MainApplication.getInstance().mToast.showShortToast("收藏成功");
							} else {
								MainApplication.getInstance().mToast.showShortToast("取消收藏成功");
							}
						} else if (resp.equals("over")) {
							MainApplication.getInstance().mToast.showShortToast("最多收藏20个，收藏失败");
						} else {
							MainApplication.getInstance().mToast.showShortToast("操作失败，请稍后再试！");
						}
					} else {
						MainApplication.getInstance().mToast.showShortToast("操作失败，请稍后再试！");
					}
				} else {
					// For a non-200 reply the server message is shown only when one is present.
					String resp = result.optString("message", "");
					if (!resp.equals("")) {
						MainApplication.getInstance().mToast.showShortToast(resp);
					}
				}
			} else if (request.getClass() == TypeListRequest.class) {
				// 分类列表请求回调
				if (state == 200) {
					try {
						// Groups are built in the fixed order site, service, server, giving
						// section indices 0, 1 and 2. The same name strings also choose the
						// request type in reloadData and the adapter type in clear.
						JSONObject response = result.getJSONObject("response");
						ArrayList<ProjectGroupData> listData = new ArrayList<ProjectGroupData>();
						ArrayList<String> groupNames = new ArrayList<String>();
						groupNames.add("site");
						groupNames.add("service");
						groupNames.add("server");
						for (int idx = 0; idx < groupNames.size(); idx++) {
							String groupName = groupNames.get(idx);
							JSONObject sites = response.getJSONObject(groupName);
							ProjectGroupData groupData = new ProjectGroupData();
							groupData.name = groupName;
							groupData.list = new ArrayList<HashMap<String, String>>();
							int count = 0;
							// A group that reports its own total gets no per-entry rows, only the
							// "all" row. Otherwise the known names from MainApplication are looked
							// up, missing or null ones are skipped, and each one found is added
							// and counted; entries with counts 3 and 4 make the "all" row show 7.
							// A server group without a total ends up with only "all" and a count
							// of 0.
							if (sites.has("count")) {
								count = sites.getInt("count");
							} else if (groupName.equals("site")) {
								for (int i = 0; i < MainApplication.siteName.length; i++) {
									if (!sites.isNull(MainApplication.siteName[i].toString())) {
										JSONObject siteInfo = sites.getJSONObject(MainApplication.siteName[i].toString());
										count += siteInfo.optInt("count", 0);
										HashMap<String, String> info = new HashMap<String, String>();
										info.put("name",MainApplication.siteName[i].toString());
										info.put("title",siteInfo.getString("title"));
										info.put("count",siteInfo.getString("count"));
										groupData.list.add(info);
									}
								}
							} else if (groupName.equals("service")) {
								for (int i = 0; i < MainApplication.serviceName.length; i++) {
									if (!sites.isNull(MainApplication.serviceName[i].toString())) {
										JSONObject siteInfo = sites.getJSONObject(MainApplication.serviceName[i].toString());
										count += siteInfo.getInt("count");
										HashMap<String, String> info = new HashMap<String, String>();
										info.put("name",MainApplication.serviceName[i].toString());
										info.put("title",siteInfo.getString("title"));
										info.put("count",siteInfo.getString("count"));
										groupData.list.add(info);
									}
								}
							}
							// The "all" row is placed at index 0 with an empty name, so row 0 of
							// every group requests the unfiltered list.
							HashMap<String, String> info = new HashMap<String, String>();
							info.put("name", "");
							info.put("title", "全部");
							info.put("count", count + "");
							groupData.list.add(0,info);
							listData.add(groupData);
						}
						// The popup adapter holds its own reference, so it has to be pointed at
						// the new list.
						siteTypeList = listData;
						if(expandedAdapter!=null){
							expandedAdapter.refresh();
						}
						
						Map<String,String> site =  getCurrentSite();
						((TextView) getView().findViewById(R.id.siteNameTextView)).setText(site.get("title"));
						((TextView) getView().findViewById(R.id.siteCountTextView)).setText("项目数："+site.get("count"));
						
						// Completes the start-up sequence. The flag is cleared before reloadData,
						// so that call loads page 1 instead of fetching categories again.
						if (isFirstLoadSite) {
							isFirstLoadSite = false;
							reloadData();
						}
					} catch (Exception e) {
						projectRefreshListView.onRefreshComplete();
						e.printStackTrace();
						CLog.e(TAG,"onRequestFinish------TypeListRequest----错误信息："+ e.toString());
					}
				} else {
					projectRefreshListView.onRefreshComplete();
				}
			} else if (request.getClass() == ServerListRequest.class
					|| request.getClass() == ServiceListRequest.class
					|| request.getClass() == SiteListRequest.class) {
				projectRefreshListView.onRefreshComplete();
				// 服务器、服务、网站列表请求回调
				if (state == 200) {
					// Page 1 replaces the rows. clear also sets the adapter type from the selected
					// group, so rows and layouts switch together when the category changes.
					if (currentPage == 1) {
						adapter.clear();
					}
					JSONArray projectArray = result.getJSONArray("response");
					// A non-empty page moves on to the next page and enables pull-up loading; an
					// empty one disables it. The "no more data" toast appears only when the empty
					// page was not the first. For example, after page 1 returns rows currentPage
					// is 2, and an empty page 2 leaves it at 2.
					if (projectArray.length() > 0) {
						if (request.getClass().equals(ServerListRequest.class)) {
							decodeServer(projectArray);
						} else if (request.getClass().equals(ServiceListRequest.class)) {
							decodeService(projectArray);
						} else {
							decodeProject(projectArray);
						}
						currentPage++;
						projectRefreshListView.setMode(Mode.BOTH);
					} else {
						if (currentPage > 1) {
							MainApplication.getInstance().mToast.showShortToast(
									getActivity().getResources().getString(
											R.string.uprefresh_nomore_data));
						}
						projectRefreshListView.setMode(Mode.PULL_FROM_START);
					}
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			projectRefreshListView.onRefreshComplete();
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish----SiteTypeRequest---错误信息：" + e.toString());
		}
		((ImageView)listView.getEmptyView()).setImageResource(R.drawable.nodata);
	}

	/**
	 * Turns each site row into an 11-element array: drawable id of the status light as text,
	 * status text, name, summary, type, frequency with a minute suffix, on/paused text, uptime,
	 * mean response time, task id and favourite flag. Any failure, including a missing key, is
	 * rethrown as JSONException so it reaches onRequestFinish's handler.
	 */
	void decodeProject(JSONArray projectArray) throws JSONException {
		try {
			for (int idx = 0; idx < projectArray.length(); idx++) {
				JSONObject project = projectArray.getJSONObject(idx);
				// Colour names map to drawable ids. An empty value gets the white alarm icon, and
				// any unknown value gets the same icon as "nostate". The id is stored as a string
				// and parsed back in getView.
				String led = project.getString("status_led");
				if (led.equals("red")) {
					led = String.valueOf(R.drawable.pj_r);
				} else if (led.equals("yellow")) {
					led = String.valueOf(R.drawable.pj_y);
				} else if (led.equals("green")) {
					led = String.valueOf(R.drawable.pj_g);
				} else if (led.equals("nostate")) {
					led = String.valueOf(R.drawable.pj_n);
				} else if (led.equals("")) {
					led = String.valueOf(R.drawable.alarm_icon_white);
				} else {
					led = String.valueOf(R.drawable.pj_n);
				}
				String[] item = new String[11];
				item[0] = led;
				item[1] = project.getString("status_str");
				item[2] = project.getString("task_name");
				item[3] = project.getString("task_summary");
				item[4] = project.getString("task_type");
				item[5] = project.getString("frequency") + "分钟";
				item[6] = project.getInt("task_status") == 1 ? "开启" : "暂停";
				item[7] = project.getString("uprate_str");
				item[8] = project.getString("resptime_avg_str");
				item[9] = project.getString("task_id");
				item[10] = project.getString("is_collect");
				adapter.addItem(item);
			}
		} catch (Exception e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * Builds an 8-element server row: light, name, private IP in brackets, system type, frequency,
	 * server id, status text and favourite flag. setCollectStatus and onItemClick rely on the id
	 * being at index 5 and the flag at index 7.
	 */
	void decodeServer(JSONArray serverArray) throws JSONException {
		try {
			for (int idx = 0; idx < serverArray.length(); idx++) {
				JSONObject server = serverArray.getJSONObject(idx);
				String led = server.getString("status_led");
				if (led.equals("red")) {
					led = String.valueOf(R.drawable.pj_r);
				} else if (led.equals("yellow")) {
					led = String.valueOf(R.drawable.pj_y);
				} else if (led.equals("green")) {
					led = String.valueOf(R.drawable.pj_g);
				} else if (led.equals("nostate")) {
					led = String.valueOf(R.drawable.pj_n);
				} else if (led.equals("")) {
					led = String.valueOf(R.drawable.alarm_icon_white);
				} else {
					led = String.valueOf(R.drawable.pj_n);
				}
				String[] item = { led, server.getString("server_name"),
						"(" + server.getString("private_ip") + ")",
						server.getString("server_systype_str"),
						server.getString("frequency") + "分钟",
						server.getString("server_id"),
						server.getString("status_str"),
						server.getString("is_collect") };
				adapter.addItem(item);
			}
		} catch (Exception e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * Builds a 7-element service row: light, name, type, frequency, last check time, task id and
	 * favourite flag.
	 */
	void decodeService(JSONArray serviceArray) throws JSONException {
		try {
			for (int idx = 0; idx < serviceArray.length(); idx++) {
				JSONObject service = serviceArray.getJSONObject(idx);
				// Services read the light from last_check_led instead of status_led, using the
				// same mapping.
				String led = service.getString("last_check_led");
				if (led.equals("red")) {
					led = String.valueOf(R.drawable.pj_r);
				} else if (led.equals("yellow")) {
					led = String.valueOf(R.drawable.pj_y);
				} else if (led.equals("green")) {
					led = String.valueOf(R.drawable.pj_g);
				} else if (led.equals("nostate")) {
					led = String.valueOf(R.drawable.pj_n);
				} else if (led.equals("")) {
					led = String.valueOf(R.drawable.alarm_icon_white);
				} else {
					led = String.valueOf(R.drawable.pj_n);
				}

				// 返回的时间单位是秒，乘以1000转换为毫秒
				Date date = new Date(service.getLong("last_check_time") * 1000);
				// A new formatter is created for each row. It formats in the device's default time
				// zone.
				SimpleDateFormat dfe = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				String[] item = { led,
						service.getString("task_name"),
						service.getString("task_type"),
						service.getString("frequency") + "分钟",
						dfe.format(date),
						service.getString("task_id"),
						service.getString("is_collect") };
				adapter.addItem(item);
			}

		} catch (Exception e) {
			throw new JSONException(e.getMessage());
		}
	}

	
	
	private void modifySiteCount(){
		
		
	}
	
	/**
	 * A pull from the top reloads from page 1. A pull from the bottom asks for currentPage, which
	 * the last non-empty reply already advanced. Before categories exist this does nothing unless
	 * the first load is under way.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			if (siteTypeList == null && !isFirstLoadSite) {
				return;
			}
			if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
				reloadData();
			} else {
				// Same dispatch by group name as reloadData, but without resetting the page,
				// updating the header or creating the adapter, so the new rows are appended.
				HashMap<String, String> site = getCurrentSite();
				String groupName = siteTypeList.get(currentSelectedSite>>16).name;
				loadSiteType();
				if (groupName.equals("server")) {
					ServerListRequest request = new ServerListRequest();
					request.doAsyncRequest(currentPage, this);
				} else if (groupName.equals("service")) {
					ServiceListRequest request = new ServiceListRequest();
					request.doAsyncRequest(currentPage, site.get("name"), this);
				} else {
					SiteListRequest request = new SiteListRequest();
					request.doAsyncRequest(currentPage, site.get("name"), this);
				}
			}
		} catch (Exception e) {
			projectRefreshListView.onRefreshComplete();
			e.printStackTrace();
			CLog.e(TAG, "onRefresh-------错误信息：" + e.toString() + "--------");
		}
	}

	/**
	 * The item id is the adapter type (getItemId returns type), and it picks the detail screen: 1
	 * site, 2 server, anything else service. The extras are read from the row array using the
	 * index layouts built by the decode methods.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long itemId) {
		try {
			// While startNet is 1, a network error toast is shown instead of opening a screen.
			if (MainApplication.startNet == 1) {
				MainApplication.getInstance().mToast.showShortToast(MainApplication.getInstance().getResources().getString(R.string.network_connection_error));
				CLog.v(TAG, "onItemClick------"+ MainApplication.getInstance().getResources().getString(R.string.network_connection_error));
			} else {
				if (itemId == 1) {
					Intent intent = new Intent(getActivity(), ProjectActivity.class);
					String[] item = (String[]) adapter.getItemAtPosition(position);
					intent.putExtra("project_name", item[2]);
					intent.putExtra("project_type", item[4]);
					intent.putExtra("project_id", item[9]);
					getActivity().startActivity(intent);
				} else if (itemId == 2) {
					Intent intent = new Intent(getActivity(), ServerActivity.class);
					String[] item = (String[]) adapter.getItemAtPosition(position);
					intent.putExtra("server_led", item[0]);
					intent.putExtra("server_name", item[1]);
					intent.putExtra("server_id", item[5]);
					intent.putExtra("server_state", item[6]);
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), ServiceActivity.class);
					String[] item = (String[]) adapter.getItemAtPosition(position);
					intent.putExtra("service_name", item[1]);
					intent.putExtra("service_type", item[2]);
					intent.putExtra("service_id", item[5]);
					getActivity().startActivity(intent);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onItemClick-------错误信息：" + e.toString() + "-------");
		}
	}

	/**
	 * Sets the title and shows the left button, which opens the category popup. canClick is
	 * cleared around the call so a second click during it is ignored.
	 */
	public void updateTitle(View titleView) {
		((TextView) titleView.findViewById(R.id.titleTextView))
				.setText(MainApplication.getInstance().getResources().getString(R.string.bottom_menu_project_title));
		ImageButton button = (ImageButton) titleView.findViewById(R.id.leftButton);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(MainApplication.canClick){
					MainApplication.canClick = false;
					showSiteTypeView(view);
					MainApplication.canClick = true;
				}
			}
		});
	}

	// 项目类型的View
	void showSiteTypeView(View parent) {
		// The popup content is inflated once and reused; only the first inflation attaches the
		// adapter.
		ExpandableListView siteTypeListView = null;
		if (siteTypeView == null) {
			siteTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.site_type_view,null);
			siteTypeListView = (ExpandableListView) siteTypeView.findViewById(R.id.siteTypeListView);
			siteTypeListView.setGroupIndicator(getActivity().getResources().getDrawable(R.drawable.expand_floder));
			siteTypeView.setBackgroundColor(Color.WHITE);

			if (expandedAdapter == null) {
				expandedAdapter = new TypeListAdapter();
			}
			siteTypeListView.setAdapter(expandedAdapter);
		} else {
			siteTypeListView = (ExpandableListView) siteTypeView.findViewById(R.id.siteTypeListView);
			siteTypeListView.setGroupIndicator(getActivity().getResources().getDrawable(R.drawable.expand_floder));
		}

		// A new focusable window, two thirds as wide as the fragment view, is created each time.
		// It is stored in MainApplication.windowEx so onPause and onStop can close it.
		final PopupWindow window = new PopupWindow(siteTypeView, getView().getWidth() * 2 / 3, LayoutParams.WRAP_CONTENT, true);
		MainApplication.windowEx = window;
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.SitePopupWindowStyle);
		window.setBackgroundDrawable(new BitmapDrawable());
		// Touches outside the window close it and are consumed.
		window.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					handled = true;
				}
				return handled;
			}
		});
		siteTypeListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView listView,View view, int section, int row, long itemId) {
						// Stores the pick packed as section and row, then forces a top refresh so
						// onRefresh loads page 1 for it. Returning false leaves the list's default
						// handling in place.
						currentSelectedSite = (section<<16)|row;
						window.dismiss();
						projectRefreshListView.setMode(Mode.PULL_FROM_START);
				    	projectRefreshListView.setRefreshing();
						return false;
					}
				});
		// Anchored below the button's parent view.
		window.showAsDropDown((View) parent.getParent());
	}

	/**
	 * Feeds the popup's two-level list: groups are the entries of siteTypeList and children are
	 * the entries of each group, with ids equal to their positions.
	 */
	class TypeListAdapter extends BaseExpandableListAdapter {
		ArrayList<ProjectGroupData> listData = null;
		private LayoutInflater mInflater = null;
		private GroupViewHolder mGholder;
		private ChildViewHolder mCholder;

		/**
		 * Starts empty when the categories have not loaded yet, so the popup can open before the
		 * first reply.
		 */
		public TypeListAdapter() {
			if (siteTypeList != null) {
				listData = siteTypeList;
			} else {
				listData = new ArrayList<ProjectGroupData>();
			}
			mInflater = (LayoutInflater) MainApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Called after siteTypeList has been replaced by a new list.
		 */
		public void refresh(){
			listData = siteTypeList;
			notifyDataSetChanged();
		}
		
		@Override
		public Object getChild(int section, int row) {
			return listData.get(section).list.get(row);
		}

		@Override
		public long getChildId(int section, int row) {
			return row;
		}

		@Override
		public View getChildView(int section, int row, boolean lastChild, View view,ViewGroup parentView) {
			// Recycled views are reused, and the text is set again on every call.
			if (view == null) {
				view = mInflater
						.inflate(R.layout.site_type_cell, null);
			}

			mCholder = new ChildViewHolder();
			mCholder.childTitle = (TextView) view.findViewById(R.id.siteNameTextView);
			HashMap<String, String> data = listData.get(section).list.get(row);
			// Shown as the title followed by the count in brackets, for example 全部(7).
			mCholder.childTitle.setText(data.get("title") +"("+data.get("count")+")");

			return view;
		}

		@Override
		public int getChildrenCount(int section) {
			return listData.get(section).list.size();
		}

		@Override
		public Object getGroup(int section) {
			return listData.get(section);
		}

		@Override
		public int getGroupCount() {
			return listData.size();
		}

		@Override
		public long getGroupId(int section) {
			return section;
		}

		@Override
		public View getGroupView(int section, boolean lastChild, View view,ViewGroup parentView) {
			if (view == null) {
				view = mInflater.inflate(
						R.layout.site_group_type_cell, null);
			}

			mGholder = new GroupViewHolder();
			mGholder.groupTitle = (TextView) view.findViewById(R.id.site_group_name);
			// Maps the group key to its display label; an unknown key gives null text.
			HashMap<String,String> nameMap = new HashMap<String,String>();
			nameMap.put("site", "网站");
			nameMap.put("service", "服务性能监控");
			nameMap.put("server", "服务器性能监控");
			mGholder.groupTitle.setText(nameMap.get(listData.get(section).name));

			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int section, int row) {
			return true;
		}

		private class GroupViewHolder {
			TextView groupTitle;
		}

		private class ChildViewHolder {
			TextView childTitle;
		}
	}



	/**
	 * Holds the rows of the current list as String arrays. type (1 site, 2 server, 3 service)
	 * chooses both the cell layout and the array layout; it starts at 2 until clear sets it.
	 */
	class ProjectAdapter extends BaseAdapter {
		List<String[]> list = null;
		public int type = 2;

		public ProjectAdapter() {
			list = new ArrayList<String[]>();
		}

		public void addItem(String[] item) {
			list.add(item);
		}

		/**
		 * Also re-reads the selected group so type matches the rows about to be added; this needs
		 * siteTypeList to be loaded.
		 */
		public void clear() {
			list.clear();
			String groupName = siteTypeList.get(currentSelectedSite >> 16).name;
			if (groupName.equals("service")) {
				type = 3;
			} else if (groupName.equals("server")) {
				type = 2;
			} else {
				type = 1;
			}
		}
		// 在服务器上成功收藏后调用
		public void setCollectStatus(int type, String taskid, String collectstatus) {
			// Acts only when the row type equals the adapter type, that is, when the list still
			// shows that kind. It updates the first row whose id matches and whose flag differs,
			// then redraws. Id and flag indices are 9 and 10 for sites, 5 and 7 for servers, and 5
			// and 6 for services.
			try {
				if (type == this.type) {
					for (int i = 0; i < list.size(); i++) {
						String[] ite = list.get(i);
						if (type == 1) {
							if (ite[9].equals(taskid) && !ite[10].equals(collectstatus)) {
								list.get(i)[10] = collectstatus;
								notifyDataSetChanged();
								break;
							}
						} else if (type == 2) {
							if (ite[5].equals(taskid) && !ite[7].equals(collectstatus)) {
								list.get(i)[7] = collectstatus;
								notifyDataSetChanged();
								break;
							}
						} else {
							if (ite[5].equals(taskid) && !ite[6].equals(collectstatus)) {
								list.get(i)[6] = collectstatus;
								notifyDataSetChanged();
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "setCollectStatus-------错误信息：" + e.toString());
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Returns the type rather than a row id; onItemClick depends on this to pick the screen.
		 */
		@Override
		public long getItemId(int position) {
			return type;
		}

		@Override
		public int getItemViewType(int position) {
			return type;
		}

		/**
		 * Must be larger than the largest type value, 3, because getItemViewType results are used
		 * as indices below this count.
		 */
		@Override
		public int getViewTypeCount() {
			return 4;
		}

		/**
		 * Inflates the layout for the current type when no view is recycled, fills it from the row
		 * array, and wires up the favourite icon. All rows report the same view type, so a
		 * recycled view comes from the layout kind in use when it was created.
		 */
		@Override
		public View getView(final int index, View conView, ViewGroup parentView) {
			View contentView = conView;
			try {
				if (contentView == null) {
					if (type == 1) {
						contentView = LayoutInflater.from(getActivity()).inflate(R.layout.project_cell, null);
					} else if (type == 2) {
						contentView = LayoutInflater.from(getActivity()).inflate(R.layout.server_cell, null);
					} else {
						contentView = LayoutInflater.from(getActivity()).inflate(R.layout.service_cell, null);
					}
				}
				final String[] item = (String[]) list.get(index);
				// 在 type ==1时，item.length = 11
				if (type == 1) {
					((ImageView) contentView.findViewById(R.id.stateImageView)).setImageResource(Integer.parseInt(item[0]));
					((TextView) contentView.findViewById(R.id.titleTextView)).setText(item[2]);
					((TextView) contentView.findViewById(R.id.urlTextView)).setText(item[3]);
					((TextView) contentView.findViewById(R.id.typeTextView)).setText(item[4]);
					((TextView) contentView.findViewById(R.id.freqTextView)).setText(item[5]);
					((TextView) contentView.findViewById(R.id.taskStateTextView)).setText(item[6]);
					((TextView) contentView.findViewById(R.id.precentTextView)).setText(item[7]);
					((TextView) contentView.findViewById(R.id.respTimeTextView)).setText(item[8]);
					ImageView img_collect = (ImageView) contentView.findViewById(R.id.img_collect);
					final String site_id = item[9].toString();
					final String is_collect = item[10].toString();
					if (is_collect.equals("0")) {
						img_collect.setBackgroundResource(R.drawable.collect_normal);
					} else {
						img_collect.setBackgroundResource(R.drawable.collect_selected);
					}
					// The click records which row was toggled and sends the flipped flag for
					// catalog "1". It then stores that flag in collect_status for the reply
					// handler.
					img_collect.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							collect_id = index;
							collect_taskid = site_id;
							collect_site = 1;
							if (is_collect.equals("0")) {
								collectRequest("1", site_id, "1");
								collect_status = "1";
							} else {
								collectRequest("1", site_id, "0");
								collect_status = "0";
							}
						}
					});

				} else if (type == 2) {
					((ImageView) contentView.findViewById(R.id.stateImageView)).setImageResource(Integer.parseInt(item[0]));
					((TextView) contentView.findViewById(R.id.serverName)).setText(item[1]);
					((TextView) contentView.findViewById(R.id.serverIp)).setText(item[2]);
					((TextView) contentView.findViewById(R.id.serverType)).setText(item[3]);
					((TextView) contentView.findViewById(R.id.serverSeq)).setText(item[4]);
					ImageView img_collect = (ImageView) contentView.findViewById(R.id.img_collect);
					final String server_id = item[5].toString();
					final String is_collect = item[7].toString();
					if (is_collect.equals("0")) {
						img_collect.setBackgroundResource(R.drawable.collect_normal);
					} else {
						img_collect.setBackgroundResource(R.drawable.collect_selected);
					}
					// Same toggle for servers, using catalog "2".
					img_collect.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							collect_id = index;
							collect_taskid = server_id;
							collect_site = 2;
							if (is_collect.equals("0")) {
								collectRequest("2", server_id, "1");
								collect_status = "1";
							} else {
								collectRequest("2", server_id, "0");
								collect_status = "0";
							}
						}
					});
				} else {
					((ImageView) contentView.findViewById(R.id.stateImageView)).setImageResource(Integer.parseInt(item[0]));
					((TextView) contentView.findViewById(R.id.titleTextView)).setText(item[1]);
					((TextView) contentView.findViewById(R.id.typeTextView)).setText(item[2]);
					((TextView) contentView.findViewById(R.id.freqTextView)).setText(item[3]);
					((TextView) contentView.findViewById(R.id.respTimeTextView)).setText(item[4]);
					ImageView img_collect = (ImageView) contentView.findViewById(R.id.img_collect);
					final String service_id = item[5].toString();
					final String is_collect = item[6].toString();
					if (is_collect.equals("0")) {
						img_collect.setBackgroundResource(R.drawable.collect_normal);
					} else {
						img_collect.setBackgroundResource(R.drawable.collect_selected);
					}
					// Same toggle for services, using catalog "3".
					img_collect.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							collect_id = index;
							collect_taskid = service_id;
							collect_site = 3;
							if (is_collect.equals("0")) {
								collectRequest("3", service_id, "1");
								collect_status = "1";
							} else {
								collectRequest("3", service_id, "0");
								collect_status = "0";
							}
						}
					});
				}
				return contentView;
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "ProjectAdapter--getView-------错误信息：" + e.toString()+ "------");
			}
			return contentView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Closes the category popup when the fragment pauses, using the window kept in
	 * MainApplication.
	 */
	@Override
	public void onPause() {
		if (MainApplication.windowEx != null) {
			MainApplication.windowEx.dismiss();
		}
		System.out.println("---Pro--onPause");
		super.onPause();
	}

	@Override
	public void onDetach() {
		System.out.println("---Pro--onDetach");
		super.onDetach();
	}

	@Override
	public void onStop() {
		// Closes the popup again on stop, in case it was opened after the pause.
		if (MainApplication.windowEx != null) {
			MainApplication.windowEx.dismiss();
		}
		System.out.println("---Pro--onStop");
		super.onStop();
	}
}
