/*
 * Shows a pull-to-refresh list of warning messages for a date range, by default the seven calendar
 * days ending today. A pull from the top, a tap on OK in the filter panel, or a resume after
 * isRefresh was set leads to reloadData, which restarts at page 1. A pull from the bottom requests
 * the next page, bounded by endPageDay. onRequestFinish ignores replies for a destroyed view or a
 * superseded request; otherwise it clears the adapter on page 1, appends rows and advances
 * currentPage. The adapter adds a date header row whenever the day changes, and tapping a
 * qualifying content row opens ProjectMonitorListActivity for that task.
 */
package com.dorbelor.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.WarringListRequest;
import com.dorbelor.mobile.ui.project.ProjectMonitorListActivity;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;
import com.dorbelor.mobile.util.DateTimeUtil;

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

public class WarringFragment extends Fragment implements RequestCallback, View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView> {

	private static final String TAG = "WarringFragment";
	/**
	 * Being public static, it can be set without a fragment instance; onResume consumes it once,
	 * resetting the range to the default and reloading.
	 */
	public static boolean isRefresh = false;//是否需要刷新
	
	PullToRefreshListView refreshListView = null;
	ListView listView = null;
	WarringAdapter adapter = null;
	WarringFilterView filterView = null;
	String startDay = "";
	String endDay = "";
	String endDay1 = "";
	/**
	 * A bottom pull sends this as the range end in place of endDay, so every later page uses the
	 * "end" value taken from the first item of page 1.
	 */
	String endPageDay = "";//第一页第一条数据的结束时间
	private Button filterButton;
	/**
	 * Next page to request; reloadData resets it to 1, and it grows only when a page returns at
	 * least one item.
	 */
	int currentPage = 1;
	/**
	 * Set in onDestroyView so replies that arrive after the view is gone are dropped in
	 * onRequestFinish.
	 */
	boolean isDestoryed = false;
	
	/**
	 * dfe supplies the time part in onRefresh; df formats the range dates shown in infoTextView
	 * and sent with the requests.
	 */
	SimpleDateFormat dfe = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
	
	private boolean isFilterExpand = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Date now = new Date();
		
		// 86400000 ms is one day, so six days back plus today gives seven calendar days; 86400000
		// * 6 = 518,400,000 still fits in an int.
		long lastDay = now.getTime() - 86400000 * 6;
		Date lastDate = new Date(lastDay);
		
		startDay = df.format(lastDate);
		endDay = df.format(now);
	}
	
	//初始化视图 并在listview中添加数据
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.warring_fragment, container, false);
		// A recreated view must accept replies again, so the flag is reset here.
		isDestoryed = false;
		
		try{
			((TextView)view.findViewById(R.id.infoTextView)).setText(startDay+" - "+endDay);
			
			refreshListView = (PullToRefreshListView)view.findViewById(R.id.warringRefreshListView);
			refreshListView.setOnRefreshListener(this);
			
			listView = refreshListView.getRefreshableView();
			
			listView.setOnItemClickListener(this);
			
			//设置自定义的listview没有消息时显示的图标
			ImageView cloudView = new ImageView(getActivity());
			// The empty view starts without an image; reloadData clears it while loading, and a
			// finished reply sets the nodata image.
			cloudView.setScaleType(ImageView.ScaleType.CENTER);
			listView.setEmptyView(cloudView);
			// The adapter outlives the view, so a recreated ListView is reattached to the rows
			// already loaded.
			if(adapter != null)
				listView.setAdapter(adapter);
			
			listView.setDivider(null);
			
			//初始化筛选按钮
			filterButton = (Button)view.findViewById(R.id.filterButton);
			filterButton.setOnClickListener(this);
			//初始化完成后发送请求刷新listview
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.setRefreshing();
				}
			}, 500);
			//清除告警标记
			MainActivity.showWarringMark = false;
			//关闭弹出窗口
			if(MainApplication.windowEx != null)
				MainApplication.windowEx.dismiss();
			//是否需要刷新listview
			isRefresh = false;
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "onCreateView-------错误信息："+e.toString());
		}

		return view;
	}
	
	/**
	 * 标记视图已销毁
	 */
	@Override
	public void onDestroyView() {
		isDestoryed = true;
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		CLog.e(TAG, "onResume------------");
		try{
			// When a refresh is already showing, reloadData sends the request directly; otherwise
			// the list is switched to top-pull mode and a refresh is started.
			if(isRefresh){
				CLog.e(TAG, "true------------");
				isRefresh = false;
				SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
				Date now = new Date();
				long lastDay = now.getTime() - 86400000 * 6;
				Date lastDate = new Date(lastDay);
				
				startDay = df.format(lastDate);
				endDay = df.format(now);
				((TextView)getView().findViewById(R.id.infoTextView)).setText(startDay+" - "+endDay);
				if(refreshListView.isRefreshing()){
					reloadData();
				}else{
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					refreshListView.setRefreshing();
				}
			}else
				CLog.e(TAG, "false------------");
			
			// canClick is cleared on resume and set back to true 300 ms later.
			if(MainApplication.canClick){
				MainApplication.canClick =  false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						MainApplication.canClick = true;
					}
				}, 300);
			}
			if(MainApplication.windowEx != null)
				MainApplication.windowEx.dismiss();
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "onResume-------错误信息："+e.toString());
		}
		super.onResume();
	}
	
	//重新请求第一页数据
	WarringListRequest request = null;
	/**
	 * Starts again from page 1. Storing the new request in the field means onRequestFinish ignores
	 * replies to any earlier request. Dates go out as yyyy-MM-dd, so 2020.01.05 is sent as
	 * 2020-01-05. The adapter is created and attached on first use.
	 */
	private void reloadData() {
		currentPage = 1;
		request = new WarringListRequest();
		request.doAsyncRequest(WarringListRequest.TaskType.TASK_ALL,WarringListRequest.MessageType.MSG_ALL, startDay.replace('.', '-'), endDay.replace('.', '-'), currentPage, this);
		if(adapter == null){
			adapter = new WarringAdapter();
			listView.setAdapter(adapter);
		}
		((ImageView)listView.getEmptyView()).setImageBitmap(null);
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		// Compared by reference: only the latest request's reply is used, and none once the view
		// is destroyed.
		if(isDestoryed || request != this.request)
			return;
		// Stops the refresh indicator for every state, including errors.
		refreshListView.onRefreshComplete();
			// State 200 with items fills the list. State 9999 shows the server message and returns
			// before the nodata image is set. Any other state only sets that image.
			switch (state) {
				case 200:
					try {
						// Page 1 replaces the list; clear also resets the adapter's lastDate so
						// the first row gets a header again.
						if(currentPage == 1)
							adapter.clear();
						JSONArray messageArray = result.getJSONArray("response");
						if(messageArray.length() > 0){
							for(int idx = 0;idx < messageArray.length() ;idx++){
								JSONObject warring = messageArray.getJSONObject(idx);
								if(currentPage == 1 && idx == 0)
									endPageDay = warring.optString("end");

								adapter.addItem(warring.getString("task_sort"),warring.getString("task_id"),warring.getString("task_type"),warring.getLong("msg_time"),warring.getLong("data_time"),warring.getString("task_name"), warring.getString("msg_content"), warring.getString("led"));
							}
							// A non-empty page moves on and allows both pull directions; an empty
							// page allows only the top pull, which stops further paging.
							currentPage++;
							refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						else{
							refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						CLog.e(TAG, "onRequestFinish------错误信息："+e.toString());
					}
					break;
				case 9999:
					try {
						CLog.v(TAG, "onRequestFinish--------state:" + state+ "------message:" + result.getString("message"));
						MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
						return;
					} catch (Exception e) {
						e.printStackTrace();
						CLog.e(TAG, "onRequestFinish------错误信息："+e.toString());
					}
					break;
				default:break;
			}
			((ImageView)listView.getEmptyView()).setImageResource(R.drawable.nodata);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// For a top pull, endDay1 becomes endDay plus the current clock time when endDay is today,
		// else endDay plus 23:59:59; substring(10) of yyyy.MM.dd HH:mm:ss keeps the leading space,
		// as in " 14:05:09".
		if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
			if(df.format(new Date()).equals(endDay))
				endDay1 = endDay + dfe.format(new Date()).substring(10);
			else
				endDay1 = endDay+" 23:59:59";
			
			reloadData();
		}
		else{
			// A bottom pull keeps currentPage and sends endPageDay unchanged, with an extra
			// argument of 1.
			request = new WarringListRequest();
			request.doAsyncRequest(WarringListRequest.TaskType.TASK_ALL, WarringListRequest.MessageType.MSG_ALL, startDay.replace('.', '-'), endPageDay, currentPage, this,1);
		}
	}

	/**
	 * Switches the filter button's label between the expanded and collapsed texts.
	 */
	private void setFilterButton(boolean isExpand){
		try{
			if(isExpand)
				filterButton.setText("关闭");
			else
				filterButton.setText("筛选");
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "setFilterButton-------错误信息："+e.toString());
		}
	}
	
	@Override
	public void onClick(View arg0) {
		
		// The filter button opens or closes the panel. OK and cancel in the panel are routed back
		// to this method.
		switch (arg0.getId()) {
		case R.id.filterButton:
			
			try{
				if(isFilterExpand){
					isFilterExpand = false;
					setFilterButton(isFilterExpand);
					((MainActivity)getActivity()).popupView(null,0);
				}
				else{
					isFilterExpand = true;
					setFilterButton(isFilterExpand);
					
					MainActivity activity = ((MainActivity)getActivity());
					
					// The panel is built once and reused. Reopening it resets its buttons to the
					// saved startDay and endDay, so dates picked before a cancel are discarded.
					if(filterView == null){
						filterView = new WarringFilterView(getActivity(),startDay,endDay);
						View view = filterView.getView();
						((Button)view.findViewById(R.id.cancelButton)).setOnClickListener(this);
						((Button)view.findViewById(R.id.okButton)).setOnClickListener(this);
					}
					else
						filterView.setDate(startDay, endDay);
					
					// Hands the panel and the filter button's height to popupView; passing null
					// and 0 elsewhere closes it.
					activity.popupView(filterView.getView(),arg0.getHeight());
				}
			}catch(Exception e){
				e.printStackTrace();
				CLog.e(TAG, "onClick-----filterButton----错误信息："+e.toString());
			}
			break;
		// The panel's button texts become the new range, then the list reloads as in onResume.
		case R.id.okButton:
			try{
				startDay = filterView.getStartDate();
				endDay = filterView.getEndDate();
				((TextView)getView().findViewById(R.id.infoTextView)).setText(startDay+" - "+endDay);
				if(refreshListView.isRefreshing()){
					reloadData();
				}else{
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					refreshListView.setRefreshing();
				}
				((MainActivity)getActivity()).popupView(null,0);
			}catch(Exception e){
				e.printStackTrace();
				CLog.e(TAG, "onClick------okButton-----错误信息："+e.toString());
			}
			// The panel state is reset even if the steps above threw.
			isFilterExpand = false;
			setFilterButton(isFilterExpand);
			break;
		case R.id.cancelButton:
			try{
				((MainActivity)getActivity()).popupView(null,0);
			}catch(Exception e){
				e.printStackTrace();
				CLog.e(TAG, "onClick-----cancelButton------错误信息："+e.toString());
			}
			isFilterExpand = false;
			setFilterButton(isFilterExpand);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置告警页面的标题
	 */
	public void updateTitle(View titleView){
		((TextView)(titleView.findViewById(R.id.titleTextView))).setText(MainApplication.getInstance().getResources().getString(R.string.bottom_menu_warning_title));
		// The left title button is hidden while this page's title is shown.
		titleView.findViewById(R.id.leftButton).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			@SuppressWarnings("unchecked")
			Map<String, Spanned> map = (Map<String, Spanned>) ((Adapter)parent.getAdapter()).getItem(position);
			// Header rows have no "content", so only content rows with task_sort "0" and a
			// task_type other than "traceroute" open the detail screen. getView uses the same test
			// to show the search icon.
			if(map.get("content") != null && (map.get("task_sort").toString().equals("0") && !map.get("task_type").toString().equals("traceroute"))){
				Intent intent = new Intent(getActivity(),ProjectMonitorListActivity.class);
				intent.putExtra("task_id", map.get("task_id").toString());
				intent.putExtra("task_type", map.get("task_type").toString());
				intent.putExtra("task_name", map.get("task_name").toString());
				intent.putExtra("task_time", map.get("task_time").toString());
				startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "onItemClick-------错误信息："+e.toString());
		}
	}

	/**
	 * Each row is a map of Spanned values. A header row holds only "date"; a content row also
	 * holds content, state and the task fields used by onItemClick.
	 */
	class WarringAdapter extends BaseAdapter{
		
		int width = 0;
		
		List<Map<String, Spanned>> list = null;
		SimpleDateFormat dateFormate = null;
		
		@SuppressLint("SimpleDateFormat")
		public WarringAdapter() {
			list = new ArrayList<Map<String, Spanned>>();
			// Header text is day, then year.month, in GMT+8, for example "05日 2020.01".
			dateFormate = new SimpleDateFormat("dd日 yyyy.MM",Locale.CHINA);
			dateFormate.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		}
		
		/**
		 * Last header text added. A header row is inserted whenever a message's day differs from
		 * the previous message's day.
		 */
		String lastDate = "";
		
		public void addItem(String task_sort ,String task_id ,String task_type ,long date,long taskdate,String projectName,String projectContent,String projectState){
			Map<String, Spanned> map = null;
			// msg_time is in seconds and is multiplied by 1000 to get the milliseconds Date
			// expects.
			String dateString = dateFormate.format(new Date(date*1000));
			if(!lastDate.equals(dateString)){
				map = new HashMap<String, Spanned>();
				// The space becomes a line break, so the header shows the day above the year and
				// month.
				map.put("date", Html.fromHtml(dateString.replace(" ", "<br>")));
				list.add(map);
				lastDate = dateString;
			}

			map = new HashMap<String, Spanned>();
			// The time of day is computed from the seconds by adding 8 hours; date = 3661 gives
			// 01:01:01 UTC and shows as 09:01:01.
			map.put("date", Html.fromHtml(String.format("%02d:%02d:%02d", (date/3600+8)%24 , date/60%60 , date%60)));
			map.put("content", Html.fromHtml("<b>"+projectContent+"</b><br><font color=\"#666666\">"+projectName+"</font>"));
			map.put("state", Html.fromHtml(projectState));
			
			map.put("task_sort", Html.fromHtml(task_sort));
			map.put("task_id", Html.fromHtml(task_id));
			map.put("task_type", Html.fromHtml(task_type));
			map.put("task_name", Html.fromHtml(projectName));
			// data_time in seconds is turned into a millisecond string for DateTimeUtil;
			// onItemClick passes the result on as task_time.
			map.put("task_time", Html.fromHtml(DateTimeUtil.getStringToDateTime(taskdate*1000+"")));
			
			list.add(map);
		}
		
		/**
		 * Resetting lastDate makes the next added item start with a header row.
		 */
		public void clear(){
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
			// The row id is its position in the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView,android.view.ViewGroup parent) {
			ViewHolder mHolder;
			try{
				// Rows are inflated once; reused views carry their ViewHolder in the tag, which
				// saves the findViewById lookups.
				if(convertView == null){
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);
					mHolder = new ViewHolder();
					mHolder.dateTextView = (TextView)convertView.findViewById(R.id.stateView);
					mHolder.contentTextView = (TextView)convertView.findViewById(R.id.contentTextView);
					mHolder.separateView = (SeparateView)convertView.findViewById(R.id.minSeparateView);
					mHolder.img_state = (ImageView) convertView.findViewById(R.id.stateImageView);
					mHolder.img_search = (ImageView) convertView.findViewById(R.id.img_search);
					mHolder.layout_container=(LinearLayout)convertView.findViewById(R.id.warring_message_cell_layout);
					// Measured once from "00:00:00 " so every row's date column has the same
					// width, whether it shows a time or a header.
					if(width == 0)
						width = (int) mHolder.dateTextView.getPaint().measureText("00:00:00 ");
					convertView.setTag(mHolder);
				}
				else
					mHolder = (ViewHolder) convertView.getTag();
				
				Map<String, Spanned> map = list.get(position);
				
				mHolder.dateTextView.setText(map.get("date"));
				mHolder.dateTextView.setWidth(width);
	
				//时间行
				if(map.get("content") == null){
					// Header rows reset every field a content row sets, since a recycled view may
					// have shown a content row.
					mHolder.contentTextView.setText("");
                    mHolder.img_state.setVisibility(View.INVISIBLE);
					mHolder.separateView.setType(1);
					mHolder.img_search.setBackgroundResource(R.color.transparent);
					mHolder.layout_container.setBackgroundResource(R.color.transparent);
				}else{//内容行
					mHolder.img_state.setVisibility(View.VISIBLE);
					mHolder.contentTextView.setText(map.get("content"));
					mHolder.separateView.setType(2);
					//判断报警的状态显示对应的灯
					String state=map.get("state").toString();
					// The "led" value picks the lamp image; any value other than yellow, red or
					// green shows wr_n.
					if(state.equals("yellow")){
	                        mHolder.img_state.setImageResource(R.drawable.wr_y);
					}else if(state.equals("red")){
							mHolder.img_state.setImageResource(R.drawable.wr_r);
					}else if(state.equals("green")){
							mHolder.img_state.setImageResource(R.drawable.wr_g);
					}else{
							mHolder.img_state.setImageResource(R.drawable.wr_n);
					}
					
					CLog.e(TAG, "task_sort:"+map.get("task_sort").toString()+"--------");
					// Rows that pass the onItemClick test get a search icon and a selectable
					// background; all others are transparent.
					if(map.get("task_sort").toString().equals("0") && !map.get("task_type").toString().equals("traceroute")){
						mHolder.img_search.setBackgroundResource(R.drawable.search_icon);
						mHolder.layout_container.setBackgroundResource(R.drawable.listview_item_bg_selector);
					}else{
						mHolder.img_search.setBackgroundResource(R.color.transparent);
						mHolder.layout_container.setBackgroundResource(R.color.transparent);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				CLog.e(TAG, "getView-------错误信息："+e.toString());
			}
			return convertView;
		}
		
		/**
		 * Caches the row's child views so a recycled row does not look them up again.
		 */
		class ViewHolder{
			TextView dateTextView;
			TextView contentTextView;
			ImageView img_search;
			ImageView img_state; //告警状态
			SeparateView separateView;
			LinearLayout layout_container;
		}
		
	}

}
