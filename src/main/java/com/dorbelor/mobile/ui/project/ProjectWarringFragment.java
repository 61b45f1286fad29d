/*
 * Shows a project's warning messages in a pull-to-refresh list and loads them from the server page
 * by page for a date range. onCreate sets a default range, onCreateView wires up the list and
 * filter button and triggers a refresh, onRefresh either reloads page one or asks for the next
 * page, and onRequestFinish fills the inner adapter from the JSON reply. The adapter mixes date
 * header rows with message rows. The filter popup, hosted by ProjectActivity, changes the range
 * and restarts from page one. Only the reply to the request held in the request field is used.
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
import com.dorbelor.mobile.net.WarringListRequest;
import com.dorbelor.mobile.ui.DialogManager;
import com.dorbelor.mobile.ui.SeparateView;
import com.dorbelor.mobile.ui.WarringFilterView;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.Mode;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.OnRefreshListener;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;
import com.dorbelor.mobile.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目预警界面
 *
 */
public class ProjectWarringFragment extends Fragment 
	implements RequestCallback, OnRefreshListener<ListView>, OnItemClickListener, OnClickListener {
	
	/**
	 * Log tag passed to CLog in every error message.
	 */
	private static final String TAG = "ProjectWarringFragment";
	
	PullToRefreshListView refreshListView = null;
	ListView listView = null;
	WarringAdapter adapter = null;
	
	private WarringFilterView filterView = null;
	private Button filterButton;
	/**
	 * Next page to ask for; reloadData resets it to 1 and it only grows after a non-empty page
	 * arrives.
	 */
	int currentPage = 1;
	
	/**
	 * Both range ends are kept as "yyyy.MM.dd" and have their dots turned into dashes before they
	 * are sent.
	 */
	String startDay = "";
	String endDay = "";
	/**
	 * Taken from the "end" field of the first item on page one, then used as the end bound of
	 * every pull-up page request.
	 */
	String endPageDay = "";
	
	/**
	 * When true, onRequestFinish ignores replies, so late responses never touch a destroyed view.
	 */
	boolean isDestoryed = false;		
	
	private boolean isFilterExpand = false;
	
	/**
	 * Latest request sent; replies carrying any other request object are dropped.
	 */
	WarringListRequest request = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		Date currentDate = new Date();
		// 默认显示包含今天在内的最近7天
		long sevenDay = currentDate.getTime() - 6L * 24 * 60 * 60 * 1000;
		
		Date sevenDate = new Date(sevenDay);
		
		startDay = df.format(sevenDate);
		endDay = df.format(currentDate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.project_warring_fragment, container, false);
		// Cleared again so replies are handled once the view is rebuilt.
		isDestoryed = false;
		
		try {
			
			refreshListView = (PullToRefreshListView) view.findViewById(R.id.warringRefreshListView);		
			refreshListView.setOnRefreshListener(this);
			
			listView = refreshListView.getRefreshableView();
			listView.setOnItemClickListener(this);
			// The adapter outlives the view, so a rebuilt view gets the rows that were already
			// loaded.
			if (adapter != null) {
				listView.setAdapter(adapter);
			}
			// The empty view starts with no image; onRequestFinish sets the no-data image and
			// reloadData clears it.
			ImageView cloudView = new ImageView(getActivity());
			cloudView.setScaleType(ScaleType.CENTER);
			listView.setEmptyView(cloudView);		
			listView.setDivider(null);		
			
			filterButton = (Button) view.findViewById(R.id.filterButton);
			filterButton.setOnClickListener(this);
			
			TextView infoTextView = (TextView) view.findViewById(R.id.infoTextView);
			infoTextView.setText(new StringBuilder(startDay).append(" - ").append(endDay).toString());
									
			
			// Shows the refreshing state half a second after the view is built; the data itself is
			// loaded through onRefresh.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {					
					refreshListView.setRefreshing();
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onCreateView------错误信息：" + e.toString());
		}
		
		return view;
	}	
	
	@Override
	public void onDestroyView() {
		// Set before super so replies that arrive during teardown are ignored.
		isDestoryed = true;
		super.onDestroyView();
	}

	/**
	 * Restarts at page one for the whole range; appending " 23:59:59" to the end day includes all
	 * of its last day, so "yyyy.MM.dd" becomes "yyyy-MM-dd 23:59:59". It uses listView, so it
	 * needs onCreateView to have run, and it clears the empty image so "no data" is not shown
	 * while loading.
	 */
	private void reloadData() {
		
		currentPage = 1;
		request = new WarringListRequest();
		request.doAsyncRequest(((ProjectActivity) getActivity()).getProjectId(), 					
					WarringListRequest.TaskType.TASK_WEB, 
					WarringListRequest.MessageType.MSG_ALL, 
					startDay.replace('.', '-'), endDay.replace('.', '-') + " 23:59:59",
					currentPage, this);	
		if (adapter == null) {
			adapter = new WarringAdapter(); 
			listView.setAdapter(adapter);
		}		
		((ImageView) listView.getEmptyView()).setImageBitmap(null);
	}
	
	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {

		// Skips replies after the view is gone, and replies to older requests, such as a page
		// request replaced by a filter change.
		if (isDestoryed == false && request == this.request) {
			refreshListView.onRefreshComplete();
			
			try {
				
				// State 9999 only shows the server's message as a toast and leaves the list as it
				// is.
				if (state == 9999) {
					
					CLog.v(TAG, "onRequestFinish--------state:9999------message:" + result.getString("message"));
					MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
					return;
				}
				else if (state == 206) {
					
					// Marks the fragment destroyed so no later reply is handled, then lets the
					// activity show its exit dialog with the server's message.
					isDestoryed = true;
					((ProjectActivity) getActivity()).exitDialog(result.optString("message", ""));
					return;
				}				
								
				if (state == 200) {
										
					// Page one replaces the list, later pages append to it.
					if (currentPage == 1) {
						
						adapter.clear();
					}					
					
					JSONArray messageArray = result.getJSONArray("response");
					if (messageArray.length() > 0) {
						
						for (int i = 0; i < messageArray.length(); i++) {
							
							JSONObject warring = messageArray.getJSONObject(i);
							if (currentPage == 1 && i == 0) 
								endPageDay = warring.optString("end");
							adapter.addItem(warring.getString("task_sort"), warring.getString("task_id"),
									warring.getString("task_type"), warring.getLong("msg_time"),
									warring.getLong("data_time"), warring.getString("task_name"), 
									warring.getString("msg_content"), warring.getString("led"));
						}						
						// Moves to the next page only after a non-empty reply, so after an empty
						// one the next pull-up asks for the same page again.
						currentPage++;
						
						// BOTH allows pulling up for more; after an empty page only pull-down
						// stays enabled.
						refreshListView.setMode(Mode.BOTH);
					}
					else {
						
						// The toast appears only for later pages; an empty first page shows the
						// no-data empty view instead.
						if (currentPage > 1) 
							MainApplication.getInstance().mToast.showShortToast(getActivity().
									getResources().getString(R.string.uprefresh_nomore_data));							
						
						refreshListView.setMode(Mode.PULL_FROM_START);
					}					
					adapter.notifyDataSetChanged();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				
			}
			((ImageView) listView.getEmptyView()).setImageResource(R.drawable.nodata);
		}		
	}	
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
		try {
			
			// Pull-down reloads from page one; pull-up asks for currentPage, bounded by endPageDay
			// rather than endDay.
			if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
				reloadData();
			}
			else {
				request = new WarringListRequest();
				request.doAsyncRequest(((ProjectActivity) getActivity()).getProjectId(), 
						WarringListRequest.TaskType.TASK_WEB, 
						WarringListRequest.MessageType.MSG_ALL, 
						startDay.replace('.', '-'), endPageDay,
						currentPage, this);	
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onRefresh------错误信息：" + e.toString());
		}		
	}
	
	private void setFilterButton(boolean isExpand) {
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.filterButton:
			
			try {
								
				// Opens the filter only while the activity reports no popup shown; the filter view
				// is built once, and each later open resets its dates to the current range.
				if (!((ProjectActivity) getActivity()).getPopupViewState()) {
										
					ProjectActivity activity = (ProjectActivity) getActivity();
					if (filterView == null) {
					
						filterView = new WarringFilterView(getActivity(), startDay, endDay);	
						View filterContentView = filterView.getView();
						
						Button cancelButton = (Button) filterContentView.findViewById(R.id.cancelButton);
						cancelButton.setOnClickListener(this);
						
						Button okButton = (Button) filterContentView.findViewById(R.id.okButton);
						okButton.setOnClickListener(this);
					}
					else {
						filterView.setDate(startDay, endDay);
					}
					activity.popupView(filterView.getView(), view.getHeight());
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick------R.id.filterButton-----错误信息：" + e.toString());
			}
			break;
			
		case R.id.okButton: 
			
			try {
				ProjectActivity activity = (ProjectActivity) getActivity();
				// Only the start date is checked, in dash form with " 00:00:00" added; if it
				// fails, a dialog shows the template text with "@" replaced by that date.
				if (DateTimeUtil.isValidDateTime(filterView.getStartDate().replace(".", "-") + " 00:00:00")) {
					
					startDay = filterView.getStartDate();
					endDay = filterView.getEndDate();
										
					TextView infoTextView = (TextView) getView().findViewById(R.id.infoTextView);
					infoTextView.setText(new StringBuilder(startDay).append(" - ").append(endDay).toString());
					
					// If a refresh is already running, it reloads directly, and the new request
					// object makes the older reply be ignored; otherwise it forces pull-down mode
					// so the refresh goes through reloadData.
					if (refreshListView.isRefreshing()) {
						reloadData();
					}
					else {
						refreshListView.setMode(Mode.PULL_FROM_START);
						refreshListView.setRefreshing();
					}
					// Passing null and 0 closes the popup, as the cancel button does.
					activity.popupView(null, 0);
				}
				else {
					
					DialogManager dm  = new DialogManager(getActivity());
					String content = getActivity().getResources().getString(R.string.filter_view_dialog_content);
					dm.showFilterViewDialog(content.replace("@", filterView.getStartDate().replace(".", "-")));
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick------R.id.okButton-----错误信息：" + e.toString());
			}
			break;

		case R.id.cancelButton:
			
			try {
				ProjectActivity activity = (ProjectActivity) getActivity();
				activity.popupView(null, 0);
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick------R.id.cancelButton-----错误信息：" + e.toString());
			}
			
			break;				
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		try {
			
			Adapter adapter = adapterView.getAdapter();
			@SuppressWarnings("unchecked")
			Map<String, Spanned> item = (Map<String, Spanned>) adapter.getItem(index);
			// Date header rows carry no "content" and do nothing when tapped. Only task_sort "0"
			// rows that are not traceroute open the monitor list, as getView marks them.
			if (item.get("content") != null) {
				
				if (item.get("task_sort").toString().equals("0") && !item.get("task_type").toString().equals("traceroute")) {
					
					// The extras are the stored Spanned values turned back into strings.
					Intent monitorListIntent = new Intent(getActivity(), ProjectMonitorListActivity.class);
					monitorListIntent.putExtra("task_id", item.get("task_id").toString());
					monitorListIntent.putExtra("task_type", item.get("task_type").toString());
					monitorListIntent.putExtra("task_name", item.get("task_name").toString());
					monitorListIntent.putExtra("task_time", item.get("task_time").toString());
					startActivity(monitorListIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onItemClick-------错误信息：" + e.toString());
		}
	} 
	
	/**
	 * Holds one flat list of maps: header maps hold only "date", message maps hold every key.
	 * lastDate remembers the last header, so messages on the same day share one header as long as
	 * they arrive in order.
	 */
	class WarringAdapter extends BaseAdapter {
		
		/**
		 * Measured once from "00:00:00 " so every row's date column is as wide as a time string.
		 */
		int width = 0;
		List< Map<String, Spanned> > list = new ArrayList< Map<String, Spanned> >();
		SimpleDateFormat dateFormate = new SimpleDateFormat("dd日 yyyy.MM");
		
		String lastDate = "";
			
		public void addItem(String task_sort, String task_id, String task_type, long date, long taskdate, String projectName, String projectContent, String projectState) {
			
			// The header day is worked out in GMT+8, the same offset used for the time of day
			// below.
			dateFormate.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			// msg_time is in seconds, so it is multiplied by 1000 for Date.
			String dateString = dateFormate.format(new Date(date * 1000));
			if (lastDate.equals(dateString) == false) {

				// 日期分组标题行，没有content
				Map<String, Spanned> map = new HashMap<String, Spanned>();
				// Turning the space into a line break puts the day above the year and month inside
				// the header.
				map.put("date", Html.fromHtml(dateString.replace(" ", "<br>")));			
				list.add(map);
				lastDate = dateString;
			}		
			
			Map<String, Spanned> map = new HashMap<String, Spanned>();
			// 按UTC+8计算时分秒
			map.put("date", Html.fromHtml(String.format("%02d:%02d:%02d", 
					(date / 3600 + 8) % 24, date / 60 % 60, date % 60)));
			// A non-null "content" is what marks a message row for getView and onItemClick.
			map.put("content", Html.fromHtml("<b>" + projectContent + "</b>"));
			map.put("state", Html.fromHtml(projectState));
			map.put("task_sort", Html.fromHtml(task_sort));
			map.put("task_id", Html.fromHtml(task_id));
			map.put("task_type", Html.fromHtml(task_type));
			map.put("task_name", Html.fromHtml(projectName));
			// data_time is in seconds and is passed to DateTimeUtil as a millisecond string.
			map.put("task_time", Html.fromHtml(DateTimeUtil.getStringToDateTime(1000 * taskdate + "")));
			list.add(map);
		}
		
		/**
		 * Clearing lastDate makes the first item added after a clear start with a new header.
		 */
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
			ViewHolder mHolder;
			
			try {
				
				// Recycled rows reuse the ViewHolder stored in their tag, so the child views are
				// not looked up again.
				if (convertView == null) {
									
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);		
					mHolder = new ViewHolder();
					
					mHolder.dateTextView = (TextView) convertView.findViewById(R.id.stateView);
					mHolder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
					mHolder.separateView = (SeparateView) convertView.findViewById(R.id.minSeparateView);			
					mHolder.img_state = (ImageView) convertView.findViewById(R.id.stateImageView);		
					mHolder.img_search = (ImageView) convertView.findViewById(R.id.img_search);
					mHolder.layout_container = (LinearLayout) convertView.findViewById(R.id.warring_message_cell_layout);
					
					if (width == 0) {
						width = (int) mHolder.dateTextView.getPaint().measureText("00:00:00 ");
					}
					
					convertView.setTag(mHolder);
				}
				else {	
					mHolder = (ViewHolder) convertView.getTag();
				}
				
				Map<String, Spanned> map = list.get(position);
				
				mHolder.dateTextView.setText(map.get("date"));
				mHolder.dateTextView.setWidth(width);
				
				// A recycled view may have been a message row, so a header row resets the text,
				// icon, separator type and backgrounds.
				if (map.get("content") == null) {
					mHolder.contentTextView.setText("");
					mHolder.img_state.setVisibility(View.GONE);
					mHolder.separateView.setType(1);					
					mHolder.img_search.setBackgroundResource(R.color.transparent);
					mHolder.layout_container.setBackgroundResource(R.color.transparent);					
				}
				else {
					mHolder.img_state.setVisibility(View.VISIBLE);
					mHolder.contentTextView.setText(map.get("content"));
					mHolder.separateView.setType(2);
					// The state colour chooses the icon; any value other than yellow, red or green
					// gets wr_n.
					String state = map.get("state").toString();
					if (state.equals("yellow")) {
						mHolder.img_state.setImageResource(R.drawable.wr_y);
					}
					else if (state.equals("red")) {
						mHolder.img_state.setImageResource(R.drawable.wr_r);
					}
					else if (state.equals("green")) {
						mHolder.img_state.setImageResource(R.drawable.wr_g);
					}
					else {
						mHolder.img_state.setImageResource(R.drawable.wr_n);
					}
					
					// The rows onItemClick opens get the search icon and the clickable background;
					// all other rows get transparent ones.
					if (map.get("task_sort").toString().equals("0") && !map.get("task_type").toString().equals("traceroute")) {
						mHolder.img_search.setBackgroundResource(R.drawable.search_icon);
						mHolder.layout_container.setBackgroundResource(R.drawable.listview_item_bg_selector);
					} else {
						mHolder.img_search.setBackgroundResource(R.color.transparent);
						mHolder.layout_container.setBackgroundResource(R.color.transparent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "getView--------错误信息：" + e.toString());
			}			
			return convertView;
		}		
		
		class ViewHolder {			
			TextView dateTextView;
			TextView contentTextView;			
			SeparateView separateView;		
			ImageView img_state;		
			ImageView img_search;		
			LinearLayout layout_container;
		}
	}	
}
