/*
 * Shows a project's check history as a pull-to-refresh list, paged by date range and monitor.
 * Loading starts in onCreateView, which triggers a refresh through the widget. onRefresh either
 * reloads page one (reloadData) or requests the next page, and onRequestFinish feeds each result
 * row to HistoryAdapter. HistoryAdapter inserts a day header row whenever the calendar day
 * changes. The filter popup's OK button changes startDay, endDay and monitorId and then reloads.
 * Tapping a row opens a monitor list or a monitor detail activity, depending on whether a monitor
 * is selected.
 */
package com.dorbelor.mobile.ui.project;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.SiteHistoryListRequest;
import com.dorbelor.mobile.ui.DialogManager;
import com.dorbelor.mobile.ui.SeparateView;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.Mode;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.OnRefreshListener;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;
import com.dorbelor.mobile.util.DateTimeUtil;
import com.dorbelor.mobile.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectHistoryFragment extends Fragment implements RequestCallback, OnRefreshListener<ListView>, OnClickListener, OnItemClickListener {
	
	private static final String TAG = "ProjectHistoryFragment";
	
	PullToRefreshListView refreshListView = null;
	ListView listView = null;
	HistoryAdapter adapter = null;
	private ProjectFilterView filterView = null;
	private Button filterButton;
	
	/**
	 * Next page to request; reset to 1 by reloadData and incremented only after a non-empty
	 * response.
	 */
	int currentPage = 1;
	/**
	 * startDay and endDay use the "yyyy.MM.dd" format, the same format that reloadData and
	 * onRefresh parse back.
	 */
	String startDay = "";
	String endDay = "";
	/**
	 * Zero means no single monitor is selected; onItemClick then opens the list activity instead
	 * of the detail activity.
	 */
	int monitorId = 0;
	/**
	 * Project types for which onItemClick opens a history snapshot; any other type only shows a
	 * toast.
	 */
	private String[] siteType={"http","ping","dns","ftp","tcp","udp","smtp","traceroute"};
	/**
	 * check_time of the last row received, sent with load-more requests as the paging anchor.
	 */
	String start = "";
	/**
	 * Set in onDestroyView and on the exit state, so late request callbacks stop touching views.
	 */
	boolean isDestoryed = false;
	private boolean isFilterExpand = false;
	private String tasktype = "";
	SiteHistoryListRequest request = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tasktype = ((ProjectActivity)(getActivity())).getProjectType();
		
		// 获取最近七天数据
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");

	    Date currentDate = new Date();
	    // 518400000 ms is 6 days (6 × 24 × 3600 × 1000), so the range spans seven calendar days
	    // including today.
	    long sevenDay = currentDate.getTime() - 518400000l;
	    Date sevenDate = new Date(sevenDay);

	    startDay = df.format(sevenDate);
	    endDay = df.format(currentDate);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.project_history_fragment, container, false);
		isDestoryed = false;
		
		try {
			refreshListView = (PullToRefreshListView) view.findViewById(R.id.historyRefreshListView);
			refreshListView.setOnRefreshListener(this);
			listView = refreshListView.getRefreshableView();
			listView.setOnItemClickListener(this);
			// The adapter outlives the view, so a recreated view reattaches the rows already
			// loaded instead of starting empty.
			if (adapter != null)
				listView.setAdapter(adapter);
			
			// The empty view has no image at first; reloadData clears it and onRequestFinish sets
			// it, so "no data" appears only after a response.
			ImageView cloudView = new ImageView(getActivity());
			cloudView.setScaleType(ScaleType.CENTER);
			listView.setEmptyView(cloudView);
			
			filterButton = (Button) view.findViewById(R.id.filterButton);
			filterButton.setOnClickListener(this);
			
			((TextView) view.findViewById(R.id.infoTextView)).setText("平均");
			((TextView) view.findViewById(R.id.timeTextView)).setText(""+startDay+" - "+endDay);
			
			// The first load is started through the refresh widget after 500 ms, not by calling
			// reloadData directly.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.setRefreshing();
				}
			}, 500);
		} catch (Exception e) {e.printStackTrace();CLog.e(TAG, "onCreateView------错误信息：" + e.toString());}
		
		return view;
	}

	@Override
	public void onDestroyView() {
		isDestoryed = true;
		super.onDestroyView();
	}

	/**
	 * Requests page one for the current range and monitor, and creates and attaches the adapter on
	 * first use.
	 */
	private void reloadData() {
		currentPage = 1;
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		String dateStart = "";
		String dateEnd = "";
		try {
			// Dates are converted to seconds in the device's default time zone. The end bound adds
			// 86399 s, the last second of the end day.
			dateStart = "" + df.parse(startDay).getTime() / 1000;
			dateEnd = "" + (df.parse(endDay).getTime() / 1000 + (3600 * 24 - 1));
		} catch (Exception e) {e.printStackTrace();CLog.e(TAG, "reloadData-------错误信息：" + e.toString());}
		
		if(request == null){
			request = new SiteHistoryListRequest();
		} 
		request.doAsyncRequest(((ProjectActivity)getActivity()).getProjectId(), monitorId, dateStart, dateEnd, currentPage, this);
		
		if (adapter == null) {
			adapter = new HistoryAdapter();
			listView.setAdapter(adapter);
		}
		((ImageView) listView.getEmptyView()).setImageBitmap(null);
	}
	
	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		CLog.v(TAG, "onRequestFinish-------开始--------");
		if (!isDestoryed) {
			// The refresh indicator is stopped before any state check, so it ends even on the 9999
			// and 206 branches.
			refreshListView.onRefreshComplete();
			try {
				// State 9999 only shows the server's message and leaves the list unchanged.
				if (state == 9999) {
					CLog.v(TAG, "onRequestFinish--------state:9999------message:"+result.getString("message"));
					MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
					return;
				}
				if (state == 206) {
					// Marking the fragment destroyed makes any further callbacks no-ops once the
					// exit dialog is up.
					isDestoryed = true;
					((ProjectActivity) getActivity()).exitDialog(result.optString("message", ""));
					return;
				}
				if (state == 200) {
					// A first-page result replaces the list. Later pages are appended after the
					// existing rows.
					if (currentPage == 1)
						adapter.clear();
					
					JSONArray historyArray = result.getJSONArray("response");
					if (historyArray.length() > 0) {
						for (int idx = 0; idx < historyArray.length(); idx++) {
							JSONObject history = historyArray.getJSONObject(idx);
							adapter.addItem(history.getLong("check_time"), history.optString("resp_result_str", "") + "　" + history.optString("resp_status_str", ""), history.optString("resp_time", ""));
						}
						// Only a non-empty page advances the page counter and enables pull-up
						// loading via Mode.BOTH.
						currentPage++;
						refreshListView.setMode(Mode.BOTH);
						start =	historyArray.getJSONObject(historyArray.length() - 1).getString("check_time");
						
					} else {
						// An empty page after the first shows a no-more-data toast and disables
						// pull-up loading until the next reload.
						if (currentPage > 1)
							MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(R.string.uprefresh_nomore_data));
						refreshListView.setMode(Mode.PULL_FROM_START);
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {e.printStackTrace();CLog.e(TAG, "onRequestFinish------错误信息：" + e.toString());}

			((ImageView) listView.getEmptyView()).setImageResource(R.drawable.nodata);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			// Pulling from the top restarts at page one. Any other mode loads the next page using
			// start and currentPage.
			if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
				reloadData();
			} else {
				SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
				String dateStart = "";
				String dateEnd = "";
				try {
					dateStart = "" + df.parse(startDay).getTime() / 1000;
					dateEnd = "" + (df.parse(endDay).getTime() / 1000 + (3600 * 24 - 1));
				} catch (Exception e) {}
				if(request == null){
					request = new SiteHistoryListRequest();
				} 
				request.doAsyncRequest(((ProjectActivity) getActivity()).getProjectId(), monitorId, dateStart, dateEnd, start, currentPage, this);
			}
		} catch (Exception e) {e.printStackTrace();CLog.e(TAG, "onRefresh------错误信息：" + e.toString());}
	}

	private void setFilterButton(boolean enabled) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filterButton:
			try {
				// Does nothing while the activity reports a popup already shown.
				if (!((ProjectActivity) getActivity()).getPopupViewState()) {
					ProjectActivity activity = ((ProjectActivity) getActivity());
					// The filter view is built once, with its OK and cancel buttons routed back to
					// this onClick. Later openings only reset it to the current selection.
					if (filterView == null) {
						filterView = new ProjectFilterView(getActivity(), activity.getMontiorMap(), startDay, endDay);
						
						View view = filterView.getView();
						Button cancelButton = (Button)view.findViewById(R.id.cancelButton);
						cancelButton.setOnClickListener(this);
						
						Button okButton = (Button)view.findViewById(R.id.okButton);
						okButton.setOnClickListener(this);
					} else {
						filterView.setMonitorId(monitorId, startDay, endDay);
					}
					
					activity.popupView(filterView.getView(), v.getHeight());
				}
			} catch (Exception e) {e.printStackTrace();CLog.e(TAG, "onClick-----R.id.filterButton------错误信息：" + e.toString());}
			break;
		case R.id.okButton:
			try {
				ProjectActivity activity = ((ProjectActivity) getActivity());
				// Only the start date is validated. "yyyy.MM.dd" becomes "yyyy-MM-dd" with "
				// 00:00:00" appended before the check.
				String start2end = filterView.getStartDate().replace(".","-");
				if (DateTimeUtil.isValidDateTime(start2end+" 00:00:00")) {
					startDay = filterView.getStartDate();
					endDay = filterView.getEndDate();
					monitorId = filterView.getMonitorId();
					
					((TextView) (getView().findViewById(R.id.infoTextView))).setText((CharSequence) ((ProjectActivity)getActivity()).getMontiorMap().get(monitorId+""));
					((TextView) (getView().findViewById(R.id.timeTextView))).setText(""+startDay+" - "+endDay);
					
					// If a refresh is already running, reloadData is called directly. Otherwise
					// the widget is switched to top mode and set refreshing to start the load.
					if (refreshListView.isRefreshing()) {
						reloadData();
					} else {
						refreshListView.setMode(Mode.PULL_FROM_START);
						refreshListView.setRefreshing();
					}
					activity.popupView(null, 0);
				} else {
					DialogManager dm = new DialogManager(getActivity());
					String content = getActivity().getResources().getString(R.string.filter_view_dialog_content);
					// The "@" in the dialog text is replaced by the rejected start date in dashed
					// form.
					dm.showFilterViewDialog(content.replace("@", filterView.getStartDate().replace(".","-")));
				}
			} catch (Exception e) {e.printStackTrace();CLog.e(TAG, "onClick-----R.id.okButton------错误信息：" + e.toString());}
			break;
		case R.id.cancelButton:
			try {
				((ProjectActivity) getActivity()).popupView(null, 0);
			} catch (Exception e) {e.printStackTrace();CLog.e(TAG, "onClick-----R.id.cancelButton------错误信息：" + e.toString());}
			break;
		}
	}

	/**
	 * Holds two kinds of rows in one list: day headers with only a "date" entry, and check rows
	 * that also carry "datetime" and "content". getView and onItemClick tell them apart by whether
	 * "content" is null.
	 */
	class HistoryAdapter extends BaseAdapter {

		int width = 0;
		List<Map<String, Spanned>> list = new ArrayList<Map<String,Spanned>>();
		SimpleDateFormat dateFormate = new SimpleDateFormat("dd日 yyyy.MM", Locale.CHINA);
		/**
		 * Day string of the last header added; clear resets it so the next page one starts with a
		 * fresh header.
		 */
		String lastDate = "";
		
		/**
		 * Takes date in epoch seconds. A header row is added first when its GMT+8 day differs from
		 * the previous row's day.
		 */
		public void addItem(long date, String serverState ,String respTime) {
			dateFormate.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			String dateString = dateFormate.format(new Date(date * 1000));
			if (!lastDate.equals(dateString)) {
				Map<String, Spanned> map = new HashMap<String, Spanned>();
				// The space in "dd日 yyyy.MM" becomes a line break, so the header shows the day
				// above the year and month.
				map.put("date", Html.fromHtml(dateString.replace(" ", "<br>")));
				list.add(map);
				lastDate = dateString;
			}
			
			Map<String, Spanned> map = new HashMap<String, Spanned>();
			// Hours and minutes are computed by hand with a fixed +8 h offset. For example,
			// date=1000 gives (0+8)%24=8 and 16%60=16, which is "08:16".
			map.put("date", Html.fromHtml(String.format("%02d:%02d", (date / 3600 + 8) % 24, (date / 60) % 60)));
			map.put("datetime", Html.fromHtml(DateTimeUtil.getStringToDateTime(date * 1000 + "")));
			
			// State text starting with this prefix gets the max color, and any other text gets the
			// min color. The color int is written straight into the font tag.
			if (serverState.startsWith("失败")) {
				String color = "<font color=\"" + MainApplication.getInstance().getResources().getColor(R.color.resp_time_max_color) + "\">" + serverState + "</font>";
				// The response time is formatted to 2 decimals by StringUtil and appended as a
				// second line.
				map.put("content", Html.fromHtml(color+ "<br>响应时间："+StringUtil.getDoubleExchange(respTime, 2)+"ms"));
			} else {
				String color = "<font color=\"" + MainApplication.getInstance().getResources().getColor(R.color.resp_time_min_color) + "\">" + serverState + "</font>";
				map.put("content", Html.fromHtml(color+ "<br>响应时间："+StringUtil.getDoubleExchange(respTime, 2)+"ms"));
			}
			list.add(map);
		}
		
		public void clear() {
			lastDate = "";
			list.clear();
		}
		
		@Override
		public int getCount() {
 		return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder mHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.history_message_cell, null);
					mHolder = new ViewHolder();
					mHolder.layout_container = (LinearLayout)convertView.findViewById(R.id.history_message_cell_layout);
					mHolder.dateTextView = (TextView) convertView.findViewById(R.id.stateView);
					mHolder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
					mHolder.imgsearch = (ImageView) convertView.findViewById(R.id.img_search);
					mHolder.separateView = (SeparateView) convertView.findViewById(R.id.minSeparateView);
					// The width is measured once from "00:00:00 " so every row's time column lines
					// up. It is reused for both header and check rows.
					if (width == 0)
						width = (int) mHolder.dateTextView.getPaint().measureText("00:00:00 ");
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}
				
				Map<String, Spanned> map = list.get(position);
				mHolder.dateTextView.setText(map.get("date"));
				mHolder.dateTextView.setWidth(width);
				// Header rows hide content, icon and selector background. Separator type 1 is used
				// for headers and type 2 for check rows.
				if (map.get("content") == null) {
					mHolder.contentTextView.setText("");
					mHolder.separateView.setType(1);
					mHolder.imgsearch.setBackgroundResource(R.color.transparent);
					mHolder.layout_container.setBackgroundResource(R.color.transparent);
				} else {
					mHolder.contentTextView.setText(map.get("content"));
					mHolder.separateView.setType(2);
					mHolder.imgsearch.setBackgroundResource(R.drawable.search_icon);
					mHolder.layout_container.setBackgroundResource(R.drawable.listview_item_bg_selector);
				}
			} catch (Exception e) {e.printStackTrace();CLog.e(TAG, "getView-----错误信息：" + e.toString());}
			
			return convertView;
		}
		
		class ViewHolder {
			TextView dateTextView;
			TextView contentTextView;
			ImageView imgsearch;
			SeparateView separateView;
			LinearLayout layout_container;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Works on the adapter's own row maps, so header rows (without "content") are ignored.
			Map<String, Spanned> map = (Map<String, Spanned>)((Adapter)parent.getAdapter()).getItem(position);
			if(map.get("content")!=null){
				boolean isTrue=false;
				for(int i=0;i<siteType.length;i++){
					String task_type=((ProjectActivity)getActivity()).getProjectType();
					if(task_type.equals(siteType[i].toString())){
						// With no monitor selected, opens the monitor list for that time.
						// Otherwise opens the detail of the selected monitor, named from the
						// activity's monitor map.
						if(monitorId==0){
							Intent intent=new Intent(getActivity(),ProjectMonitorListActivity.class);
							intent.putExtra("task_id", ((ProjectActivity)getActivity()).getProjectId());
							intent.putExtra("task_type", ((ProjectActivity)getActivity()).getProjectType());
							intent.putExtra("task_name", ((ProjectActivity)getActivity()).getProjectName());
							intent.putExtra("task_time",map.get("datetime").toString());
							startActivity(intent);
						}else{
							Intent intent=new Intent(getActivity(),ProjectMonitorDetailActivity.class);
							intent.putExtra("task_id", ((ProjectActivity)getActivity()).getProjectId());
							intent.putExtra("task_type", ((ProjectActivity)getActivity()).getProjectType());
							intent.putExtra("task_name", ((ProjectActivity)getActivity()).getProjectName());
							intent.putExtra("task_time",map.get("datetime").toString());
							intent.putExtra("site_name",(String) ((ProjectActivity)getActivity()).getMontiorMap().get(monitorId+""));
							intent.putExtra("m_id", monitorId+"");
							intent.putExtra("site_ip","");
							startActivity(intent);
						}
						isTrue=true;
						break;
					}
				}
				// The project type matched none of siteType, so no snapshot activity was started.
				if(!isTrue){
					MainApplication.getInstance().mToast.showShortToast("该网站类型历史快照暂未开启！");
				}
			}
		} catch (Exception e) {e.printStackTrace();CLog.e(TAG, "onItemClickListener-----onItemClick------错误信息：" + e.toString());}
	
	}
}
