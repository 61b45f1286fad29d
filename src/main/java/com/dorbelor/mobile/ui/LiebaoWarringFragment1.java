/*
 * Shows a paged warning list for a date range, optionally narrowed by kind, level and a search
 * keyword. A pull from the top or a filter change goes through onRefresh into reloadData, which
 * sends the list, kind/level and unread-count requests at once. Every response comes back through
 * onRequestFinish, which branches on the request's class to fill the adapter, the filter maps, the
 * unread badge or the read states. Paging state (currentPage, record_st) and the filter fields are
 * shared between the click handlers, the refresh path and the response handler. Read marking goes
 * out through LiebaoWarringReadRequest and updates rows when the server answers.
 */
package com.dorbelor.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.model.LiebaoWarnMdl;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.LiebaoKindLevelRequest;
import com.dorbelor.mobile.net.LiebaoUnreadRequest;
import com.dorbelor.mobile.net.LiebaoWarringListRequest;
import com.dorbelor.mobile.net.LiebaoWarringReadRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;
import com.dorbelor.mobile.util.DateTimeUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself receives network results, filter-map updates, button clicks, row clicks and
 * pull refreshes, so all of these handlers share the fields below.
 */
public class LiebaoWarringFragment1 extends Fragment implements RequestCallback, LiebaoWarringFilterListener,Button.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private final static String TAG = "LiebaoWarringFragment";
	// 告警列表
	private PullToRefreshListView refreshListView = null;
	/**
	 * The inner ListView returned by refreshListView.getRefreshableView(); rows, the empty
	 * placeholder and the scroll listener are set on it.
	 */
	private ListView listView = null;
	private WarringAdapter adapter = null;
	/**
	 * Set true only after a successful mark-all response and reset by reloadData; it only decides
	 * whether a toast is shown, and the mark-all request is sent either way.
	 */
	private boolean isReadAll = false;
	private Button btn_set_all_read;
	// 告警筛选菜单
	private LiebaoWarringFilterView filterView = null;
	private Button filterButton;	
	/**
	 * Created lazily on first use and reused for every read request.
	 */
	private LiebaoWarringReadRequest readRequest = null;
	String startDay = "";
	String endDay = "";
	String endDay1 = "";
	String endPageDay = "";
	/**
	 * 1-based page to request next; reloadData resets it to 1, and handleWarringMap increments it
	 * after each non-empty page. A page-1 response clears the adapter first.
	 */
	int currentPage = 1;
	private String k_word = "";
	/**
	 * kind and level are the filter values sent with list requests; an empty string means no
	 * filter, and the OK handler sets it when "全部" is chosen with id 0.
	 */
	private String kind = "";
	private String level = "";
	/**
	 * Range bounds from DateTimeUtil.stringToLongDate: the start is the first day at 00:00:00 and
	 * the end is the last day at 23:59:59.
	 */
	private long startTime = 0;
	private long endTime = 0;
	/**
	 * The selected ids and labels are passed back into each new filter view so it opens on the
	 * current choice; id 0 with "全部" means all.
	 */
	private int selectedKindID = 0;
	private int selectedLevelID = 0;
	private String selectedKindStr = "全部";
	private String selectedLevelStr = "全部";
	/**
	 * Cursor taken from the "record_st" field of a list response; it is sent with later page
	 * requests and with mark-all, and reloadData clears it to "".
	 */
	private String record_st = "";
	/**
	 * Checked in onRequestFinish, so a response that arrives after onDestroyView touches no views.
	 */
	boolean isDestoryed = false;	
	SimpleDateFormat dfe = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");

	private EditText edit_search;
	private ImageButton imgbtn_search;

	/** 筛选按钮是否展开 **/
	private boolean isFilterExpand = false;
	/**
	 * Keys are position strings: "0" is always "全部" and "1".."n" follow the server's array order
	 * (see handleKindMap).
	 */
	private Map<String, String> kindMap = null;
	private Map<String, String> levelMap = null;
	/** 告警列表查询 **/
	private LiebaoWarringListRequest request = null;
	public static boolean isRefresh = false;
	/**
	 * False while a single-row read request is pending, so repeated row taps send only one; it is
	 * restored when a list or read response arrives.
	 */
	public boolean isClick = true;
	private CustomProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//告警默认展示近7日数据
		Date currentDate = new Date();
		// Six days back, not seven: today plus the six days before it gives seven calendar days,
		// with 6 × 86,400,000 = 518,400,000 ms subtracted. The L keeps the product in long
		// arithmetic.
		long sevenDay = currentDate.getTime() - (60 * 60 * 24 * 1000L * 6);
		final Date sevenDate = new Date(sevenDay);
		startDay = df.format(sevenDate);
		endDay = df.format(currentDate);

		// Replacing "." turns the "yyyy.MM.dd" text into "yyyy-MM-dd" before a time is appended,
		// which is the string form passed to DateTimeUtil.stringToLongDate here.
		startTime = DateTimeUtil.stringToLongDate(df.format(sevenDate).replace(".", "-")+" 00:00:00");
		endTime = DateTimeUtil.stringToLongDate(df.format(currentDate.getTime()).replace(".", "-")+" 23:59:59");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.warning_liebao_fragment, container, false);
		TextView infoTextView = (TextView) view.findViewById(R.id.infoTextView);
		infoTextView.setText(startDay + " - " + endDay);

		btn_set_all_read = (Button) view.findViewById(R.id.btn_set_all_read);
		btn_set_all_read.setOnClickListener(this);
		
		imgbtn_search = (ImageButton) view.findViewById(R.id.imgbtn_search);
		imgbtn_search.setOnClickListener(this);
		
		edit_search = (EditText) view.findViewById(R.id.edit_search);

		refreshListView = (PullToRefreshListView) view.findViewById(R.id.warringRefreshListView);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		// The empty view is an image with no bitmap. reloadData clears it while loading and
		// onRequestFinish sets the nodata drawable, so the placeholder appears only after a
		// response.
		ImageView img = new ImageView(getActivity());
		img.setScaleType(ImageView.ScaleType.CENTER);
		listView.setEmptyView(img);
		listView.setDivider(null);

		filterButton = (Button) view.findViewById(R.id.filterButton);
		filterButton.setOnClickListener(this);

		// The adapter field outlives the view, so when the view is recreated the existing rows are
		// reattached to the new list rather than rebuilt.
		if (adapter == null) {
			adapter = new WarringAdapter(getActivity());
		}
		listView.setAdapter(adapter);
		// Cleared here so responses are processed again after a view has been destroyed and
		// recreated.
		isDestoryed = false;
		
		edit_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					edit_search.clearFocus();
					closeInput();
				}
			}
		});
		
		// Any change in scroll state hides the soft keyboard; onScroll does nothing.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				closeInput();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {						
			}
			
		});
		
		// The 500 ms delay gives the layout time before refreshListView.setRefreshing() runs.
		// Entering the refreshing state is the path into onRefresh, and so into the first load.
		Handler handlerFirst = new Handler();
		handlerFirst.postDelayed(new Runnable(){   
		     @Override   
		     public void run() {  
		    	 refreshListView.setRefreshing();
		     }},500);   
		

		// Clears the warning mark flag on MainActivity and dismisses the shared popup held in
		// MainApplication.windowEx.
		MainActivity.showWarringMark = false;
		if(MainApplication.windowEx != null){
			MainApplication.windowEx.dismiss();
		}
		
		// Cleared because a newly created view already loads the default range, so the onResume
		// that follows does not reload it a second time.
		isRefresh = false;

		return view;
	}

	@Override
	public void onDestroyView() {
		// Set before super so that any callback from here on sees the view as gone.
		isDestoryed = true;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		CLog.e(TAG, "onResume------------");		
		refresh();
		super.onResume();
		
	}
	/**
	 * Runs from onResume. It reloads only when the static isRefresh flag is set; otherwise the
	 * user's current range and filters stay as they are.
	 */
	public void refresh()
	{
		try
		{
			if (isRefresh) {
				isRefresh = false;
				Date currentDate = new Date();
				long sevenDay = currentDate.getTime() - (60 * 60 * 24 * 1000L * 6);
				final Date sevenDate = new Date(sevenDay);
				startDay = df.format(sevenDate);
				endDay = df.format(currentDate);

				startTime = DateTimeUtil.stringToLongDate(df.format(sevenDate).replace(".", "-")+" 00:00:00");
				endTime = DateTimeUtil.stringToLongDate(df.format(currentDate.getTime()).replace(".", "-")+" 23:59:59");
				
				TextView infoTextView = (TextView) getView().findViewById(R.id.infoTextView);
				infoTextView.setText(startDay + " - " + endDay);

				
				// When a refresh is already running, setRefreshing would not start a new one, so
				// the data is reloaded directly.
				if(refreshListView.isRefreshing()){
					reloadData();
				}else{
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					refreshListView.setRefreshing();
				}
			}
			System.out.println("----Warr-onResume");
			
			// 防止短时间内重复点击
			if (MainApplication.canClick) {
				MainApplication.canClick = false;
				Handler handlerFirst = new Handler();
				handlerFirst.postDelayed(new Runnable() {
					@Override
					public void run() {
						MainApplication.canClick = true;
					}
				}, 300);
			}
			if(MainApplication.windowEx != null){
				MainApplication.windowEx.dismiss();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			CLog.e(TAG, "onResume--------错误信息："+ex.toString());
		}
	}
	/** 弹出进度框 **/
	private void startProgressDialog(String message) {
		// The dialog and its message are created once; a later message is ignored until
		// stopProgressDialog sets the field back to null.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(message);
		}

		progressDialog.show();
	}

	/** 结束弹出框 **/
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Empties the old map object before replacing the reference, so any other holder of the old
	 * map sees it empty.
	 */
	public void setKindMap(Map<String, String> kind) {
		CLog.e(TAG, "setKindMap------重新设置了kindMap--------");
		kindMap.clear();
		kindMap = kind;
	}

	public void setLevelMap(Map<String, String> level) {
		CLog.e(TAG, "setLevelMap------重新设置了levelMap--------");
		levelMap.clear();
		levelMap = level;
	}

	/**
	 * Resets paging, locks the search button until the list response comes back, and sends three
	 * requests whose responses can return in any order.
	 */
	private void reloadData() {
		isReadAll = false;
		currentPage = 1;
		record_st = "";
		// The search-button handler checks isClickable, so a search tapped during a load starts no
		// second request; both list-response branches re-enable it.
		imgbtn_search.setClickable(false);
		k_word=edit_search.getText().toString().trim();
		if (request == null) {
			request = new LiebaoWarringListRequest();
		}
		
		LiebaoKindLevelRequest lkl = new LiebaoKindLevelRequest();
		lkl.doAsyncRequest(this);
		// Always asks for page 1 with an empty cursor, using the stored keyword, kind, level and
		// time range.
		request.doAsyncRequest(k_word, kind, level, startTime, endTime, currentPage, record_st, this);
		
		// 请求未读接口
		LiebaoUnreadRequest lur = new LiebaoUnreadRequest();
		lur.doAsyncRequest(this);

		if (adapter == null) {
			adapter = new WarringAdapter(getActivity());
			listView.setAdapter(adapter);
		}

		ImageView img = (ImageView) listView.getEmptyView();
		img.setImageBitmap(null);
	}

	/**
	 * isall is "0" for one message id and "1" for all; record carries the paging cursor for
	 * mark-all.
	 */
	private void LiebaoWarnReadRequest(String msgid, String isall, String record) {

		if (readRequest == null) {
			readRequest = new LiebaoWarringReadRequest();
		}
		readRequest.doAsyncRequest(msgid, isall, record, this);
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		if (!isDestoryed) {
			// The dialog and the refresh spinner stop on every response of any type, so the first
			// of the three reload responses ends the spinner.
			stopProgressDialog();
			refreshListView.onRefreshComplete();
			try {
				// A state of 9999 shows the server message and re-enables only what the list or
				// read request locked. The return skips the nodata placeholder at the end.
				if (state == 9999) {
					CLog.v(TAG, "onRequestFinish--------state:9999------message:" + result.getString("message"));
					MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
					
					// getClass() == means an exact class match; an instance of a subclass would
					// match no branch.
					if(request.getClass() == LiebaoWarringListRequest.class){
						imgbtn_search.setClickable(true);
					} else if (request.getClass() == LiebaoWarringReadRequest.class) {
						isClick = true;
					}
					return;
				}
				if (request.getClass() == LiebaoWarringListRequest.class) {
					isClick = true;
					imgbtn_search.setClickable(true);
					if (state == 200) {
						// Page 1 replaces the rows and later pages append. Only state 200 touches
						// the adapter, while the search button and isClick are restored for any
						// state.
						if (currentPage == 1){
							adapter.clear();
						}
						JSONObject messageObj = result.getJSONObject("response");
						// The cursor changes only when the response carries a non-null record_st;
						// otherwise the previous value is kept for the next page.
						if (!messageObj.isNull("record_st")) { // 下次请求记录时间
							record_st = messageObj.optString("record_st", "");
						}
						JSONArray arr = messageObj.getJSONArray("list");
						handleWarringMap(arr);
					}
				} else if (request.getClass() == LiebaoKindLevelRequest.class) {
					// On a non-200 state, both maps are still reset to the single "0"→"全部" entry.
					if (state == 200) {
						JSONObject resp = result.getJSONObject("response");
						JSONArray kind = resp.getJSONArray("kind");
						JSONArray level = resp.getJSONArray("level");
						handleKindMap(kind);
						handleLevelMap(level);
					} else {
						handleKindMap(null);
						handleLevelMap(null);
					}
				} else if (request.getClass() == LiebaoWarringReadRequest.class) {
					if (state == 200) {
						JSONObject json = result.getJSONObject("response");
						// A msg_id of "all" answers a mark-all request, and resetListReadState
						// treats "0" as "every row".
						if (json.getString("status").equals("success")) {
							// 更新页面某条状态/更新所有状态
							String msgid = json.getString("msg_id").toString();
							if (msgid.equals("all")) {
								resetListReadState("0");
								setAllRead();
							} else {
								resetListReadState(msgid);
								setOneRead(msgid);
							}
						}
					} else if (state == 202) {
						MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
					}
					// Reached for any read response not already handled as 9999, so row taps are
					// allowed again even after a failure.
					isClick = true;
				} else if (request.getClass() == LiebaoUnreadRequest.class) {
					liebaoUnreadRequestFinish(request, result, state);
				}

			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onRequestFinish------错误信息："+e.toString());
			}
			// Set after every processed response; the image shows only while the list has no rows.
			ImageView img = (ImageView) listView.getEmptyView();
			img.setImageResource(R.drawable.nodata);
		}
	}

	/**
	 * A missing unread_num counts as "0". If parsing fails, the stored count is left unchanged,
	 * but the finally block still refreshes the tab tip, even after the return in catch.
	 */
	private void liebaoUnreadRequestFinish(BaseRequest request, JSONObject result, int state) {
		try {
			String unreadnum = result.getJSONObject("response").optString("unread_num", "0");
			Integer num = Integer.parseInt(unreadnum);

			MainApplication.getInstance().setLiebaoJPushNum(num);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			((MainActivity) getActivity()).setLiebaoTip();
		}
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the fragment.
	 * Case 0 falls into default, which only breaks.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // 处理消息
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 1) {
					refreshListView.onRefreshComplete();
				}
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A non-empty keyword under 4 GBK bytes is rejected: "abc" is 3 bytes and rejected, while
		// two Chinese characters are 4 bytes and accepted. The spinner is ended 300 ms later
		// through StopThread and mHandler.
		if (edit_search.getText().toString().trim().length() > 0 && getByteLen() < 4) {
			MainApplication.getInstance().mToast.showLongToast(this.getActivity().getResources().getString(R.string.search_content_tip));
			StopThread st = new StopThread(mHandler);
			new Thread(st).start();
		} else {
			k_word=edit_search.getText().toString().trim();
			closeInput();
			// A pull from the top reloads from page 1. A pull from the bottom asks for the next
			// page with the current currentPage and record_st, using a new request object rather
			// than the shared field.
			if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				if(df.format(new Date()).equals(endDay)){
		    		// dfe formats as "yyyy.MM.dd HH:mm:ss", so substring(10) is " HH:mm:ss". When
		    		// endDay is today, the current time of day is appended; otherwise " 23:59:59"
		    		// is.
		    		endDay1 = endDay + dfe.format(new Date()).substring(10);
		    	}else{
		    		endDay1 = endDay + " 23:59:59";
		    	}
				reloadData();
			} else {
				LiebaoWarringListRequest request = new LiebaoWarringListRequest();
				request.doAsyncRequest(k_word, kind, level, startTime, endTime, currentPage, record_st, this);
			}
		}

	}

	/**
	 * 处理返回的告警列表数据
	 * 
	 * @param json
	 */
	private void handleWarringMap(JSONArray json) {
		try {
			// A non-empty page enables both pull directions so a pull from the bottom loads the
			// next page. An empty page allows only a pull from the top, which stops further
			// paging.
			if (json.length() > 0) {
				JSONObject warring = null;
				for (int i = 0; i < json.length(); i++) {
					warring = json.getJSONObject(i);
					if (currentPage == 1 && i == 0) {					
						endPageDay = warring.optString("send_time");
					}
					// Missing fields fall back to ""/0. send_time is treated as seconds, since
					// getView multiplies it by 1000.
					adapter.addItem(warring.optString("msg_id", ""), warring.optString("msg", ""),warring.optLong("create_time", 0), warring.optLong("send_time", 0), 
							warring.optString("kind", ""),warring.optString("level", ""), warring.optInt("has_read", 0));
				}
				++currentPage;
				refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			// Notifies even for an empty page, because page 1 may have just cleared the rows.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "handleWarringMap-----错误信息："+e.toString());
		}
	}

	/**
	 * 处理kindMap
	 * 
	 * @param kind
	 */
	private void handleKindMap(JSONArray kind) {
		// Keys follow array position: if the second item has no "kind", it is skipped and the map
		// holds "0", "1" and "3", with no "2".
		if (kindMap == null) {
			kindMap = new HashMap<String, String>();
		}
		kindMap.clear();
		kindMap.put("0", "全部");
		if (kind == null || kind.length() <= 0) {
			return;
		}
		for (int i = 0; i < kind.length(); i++) {
			try {
				JSONObject item = kind.getJSONObject(i);
				kindMap.put((i + 1) + "", item.getString("kind"));
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
		}
	}

	/**
	 * 处理LevelMap
	 * 
	 * @param level
	 */
	private void handleLevelMap(JSONArray level) {
		// Same rule as handleKindMap: position keys from "1", "0" for "全部", and items without
		// "level" leave a gap.
		if (levelMap == null) {
			levelMap = new HashMap<String, String>();
		}
		levelMap.clear();
		levelMap.put("0", "全部");
		if (level == null || level.length() <= 0) {
			return;
		}
		for (int i = 0; i < level.length(); i++) {
			try {
				JSONObject item = level.getJSONObject(i);
				levelMap.put((i + 1) + "", item.getString("level"));
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
		}
	}

	/**
	 * 修改菜单Button字显示
	 * 
	 * @param isExpand
	 *            false 为筛选
	 */
	private void setFilterButton(boolean isExpand) {
		try {
			// The label reads "关闭" while the popup is open and "筛选" when it is closed.
			if (isExpand) {
				filterButton.setText("关闭");
			} else {
				filterButton.setText("筛选");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CLog.e(TAG, "setFilterButton-------错误信息："+ex.toString());
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filterButton:
			try {
				closeInput();
				
				// Tapping while the popup is open closes it; MainActivity.popupView(null, 0) is
				// the call used for closing.
				if (isFilterExpand) {
					isFilterExpand = false;
					setFilterButton(isFilterExpand);
					((MainActivity) getActivity()).popupView(null, 0);
					CLog.e(TAG, "SELECT---------0----------");
				} else {
					isFilterExpand = true;
					setFilterButton(isFilterExpand);
					MainActivity activity = ((MainActivity) getActivity());
					// Both branches build a fresh filter view, so it always shows the latest
					// kind/level maps and the current selections. Its OK and Cancel buttons call
					// back into this onClick.
					if(filterView == null){
						filterView = new LiebaoWarringFilterView(getActivity(), kindMap, levelMap,selectedKindID,selectedLevelID,selectedKindStr,selectedLevelStr, startDay, endDay, this);
						
						View view=filterView.getView();
						Button cancelButton = (Button)view.findViewById(R.id.cancelButton);
						cancelButton.setOnClickListener(this);
						Button okButton = (Button)view.findViewById(R.id.okButton);
						okButton.setOnClickListener(this);
						CLog.e(TAG, "SELECT---------1----------");
					}else{
						filterView = new LiebaoWarringFilterView(getActivity(), kindMap, levelMap,selectedKindID,selectedLevelID,selectedKindStr,selectedLevelStr, startDay, endDay, this);
						
						View view=filterView.getView();				
						Button cancelButton = (Button)view.findViewById(R.id.cancelButton);
						cancelButton.setOnClickListener(this);
						Button okButton = (Button)view.findViewById(R.id.okButton);
						okButton.setOnClickListener(this);
						CLog.e(TAG, "SELECT---------2----------");
					}				
					activity.popupView(filterView.getView(), v.getHeight());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				CLog.e(TAG, "onClick-----filterButton----错误信息："+ex.toString());
			}
			break;
		case R.id.okButton:
			try {
				// Applies the popup's values: its "yyyy.MM.dd" dates become a full-day range, the
				// same way onCreate builds the default range.
				startDay = filterView.getStartDate();
				endDay = filterView.getEndDate();
			    startTime = DateTimeUtil.stringToLongDate(startDay.replace(".", "-")+" 00:00:00");
			    endTime = DateTimeUtil.stringToLongDate(endDay.replace(".", "-")+" 23:59:59");
				CLog.e(TAG, "startTime:"+startTime+"-------endTime:"+endTime);
				
				selectedKindID = filterView.getKindId();
				selectedLevelID = filterView.getLevelId();
				selectedKindStr = filterView.getKindStr();
				selectedLevelStr = filterView.getLevelStr();
				
				
				kind = filterView.getKindStr();
				//完全匹配标签名
				if(kind.equals("全部") && selectedKindID == 0){
					kind = "";
				}
				level = filterView.getLevelStr();
				if(level.equals("全部") && selectedLevelID == 0){
					level = "";
				}
				TextView infoTextView = (TextView) getView().findViewById(R.id.infoTextView);
				infoTextView.setText(startDay + " - " + endDay);
				
				TextView txtKindLevel = (TextView) getView().findViewById(R.id.txt_kindlevel);
				// The label is looked up by the selected id's string key, matching how
				// handleKindMap and handleLevelMap number their entries.
				txtKindLevel.setText(kindMap.get(selectedKindID+"")+"."+levelMap.get(selectedLevelID+""));
				
				// A keyword that is too short blocks the reload, but the new range and filters are
				// already stored and apply to the next load.
				if (edit_search.getText().toString().trim().length() > 0 && getByteLen() < 4) {
					
					MainApplication.getInstance().mToast.showLongToast(this.getActivity().getResources().getString(R.string.search_content_tip));
				} else {
					if(refreshListView.isRefreshing()){
						reloadData();
					}else{
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						refreshListView.setRefreshing();
					}
				}
				
				
				((MainActivity) getActivity()).popupView(null, 0);
			} catch (Exception ex) {
				ex.printStackTrace();
				CLog.e(TAG, "onClick------okButton-----错误信息："+ex.toString());
			}
			// Runs even when applying failed, so the button label always returns to "筛选".
			isFilterExpand = false;
			setFilterButton(isFilterExpand);
			break;
		case R.id.cancelButton:
			try {
				isFilterExpand = false;
				setFilterButton(isFilterExpand);
				((MainActivity) getActivity()).popupView(null, 0);
			} catch (Exception ex) {
				ex.printStackTrace();
				CLog.e(TAG, "onClick-----cancelButton------错误信息："+ex.toString());
			}
			break;
		case R.id.imgbtn_search:
			closeInput();
			// The keyword rule matches onRefresh. A valid search starts a refresh only if no list
			// request is holding the button unclickable.
			if (edit_search.getText().toString().trim().length() > 0 && getByteLen() < 4) {
				refreshListView.onRefreshComplete();
				MainApplication.getInstance().mToast.showLongToast(this.getActivity().getResources().getString(R.string.search_content_tip));
	
			} else {
				if(imgbtn_search.isClickable()){
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					refreshListView.setRefreshing();
				}
			}
			break;
		case R.id.btn_set_all_read:
			closeInput();
			CLog.e(TAG, isReadAll ? "已读---------" : "未读---------");
			if (isReadAll) {
				MainApplication.getInstance().mToast.showLongToast("没有未读告警啦！");
			}
			// Sends mark-all with the current cursor even when isReadAll is true; the toast above
			// is only informational.
			LiebaoWarnReadRequest("", "1", record_st);
			break;
		}
	}

	/**
	 * When no view has focus, getCurrentFocus returns null, and the resulting exception is caught
	 * and logged.
	 */
	private void closeInput() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				edit_search.clearFocus();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CLog.e(TAG, "closeInput-------错误信息："+ex.toString());
		}
	}

	/**
	 * The length is measured in GBK bytes, where a Chinese character takes 2, and falls back to
	 * the platform charset if GBK is unsupported.
	 */
	private int getByteLen() {
		int len = edit_search.getText().toString().trim().getBytes().length;
		try {
			len = edit_search.getText().toString().trim().getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			len = edit_search.getText().toString().trim().getBytes().length;
		}
		return len;
	}

	/**
	 * Clears the app's stored warning notifications and hides the tab tip on MainActivity.
	 */
	public void setAllRead() {// 已经取消全部告警，在这里要清理JPush最新告警通知缓存

		MainApplication.getInstance().clearLiebaoNotification();

		((MainActivity) getActivity()).clearLiebaoTip();
	}

	public void setOneRead(String id) {
		// Reads the stored count, subtracts one and writes it back, then refreshes the tab tip
		// from the new value.
		MainApplication.getInstance().setLiebaoJPushNum(MainApplication.getInstance().getLiebaoJPushNum() - 1); // 目前通知数量-1
		// Notification Tip 显示/隐藏设置
		((MainActivity) getActivity()).setLiebaoTip();
	}

	public void updateTitle(View view) {
		TextView textView = (TextView) view.findViewById(R.id.titleTextView);
		textView.setText(MainApplication.getInstance().getResources().getString(R.string.bottom_menu_liebao_warning_title));
		view.findViewById(R.id.leftButton).setVisibility(View.INVISIBLE);
	}

	// 更新首页TIP
	public void updateMenuTip(View view, boolean ishow, String tip) {
		// ishow true shows tip in the badge text; false empties the text and hides the badge
		// layout with GONE.
		if (ishow) {
			((TextView) view.findViewById(R.id.menu_txt_tip_liebaowarning)).setText(tip);
			((LinearLayout) view.findViewById(R.id.llayout_liebaowarning)).setVisibility(View.VISIBLE);
		} else {
			((TextView) view.findViewById(R.id.menu_txt_tip_liebaowarning)).setText("");
			((LinearLayout) view.findViewById(R.id.llayout_liebaowarning)).setVisibility(View.GONE);
		}
	}

	/**
	 * 告警列表Adapter
	 */
	class WarringAdapter extends BaseAdapter {
		/**
		 * Holds the rows in display order. clear() and addItem do not notify, so the caller must
		 * call notifyDataSetChanged after changing rows.
		 */
		private List<LiebaoWarnMdl> data = null;
		SimpleDateFormat dateFormate = null;
		SimpleDateFormat ldate = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat ltime = new SimpleDateFormat("HH:mm:ss");
		String lastDate = "";
		int width = 0;
		private Context mContext = null;

		@SuppressLint("SimpleDateFormat")
		public WarringAdapter(Context context) {
			mContext = context;
			this.data = new ArrayList<LiebaoWarnMdl>();
			dateFormate = new SimpleDateFormat("dd日 yyyy.MM", Locale.CHINA);
		}

		/**
		 * 添加单项内容
		 */
		public void addItem(String msgid, String msg, long createtime, long sendtime, String kind, String level, int hasread) {
			LiebaoWarnMdl mdl = new LiebaoWarnMdl();
			mdl.setWarnMsgId(msgid);
			mdl.setWarnMsg(msg);
			mdl.setWarnKind(kind);
			mdl.setWarnLevel(level);
			mdl.setWarnCreateTime(createtime);
			mdl.setWarnSendTime(sendtime);
			mdl.setWarnIsTitle(false);
			mdl.setWarnHasRead(hasread);
			data.add(mdl);
		}

		public List<LiebaoWarnMdl> getList() {
			return data;
		}
		
		/**
		 * Replaces the list reference and notifies right away, unlike addItem and clear.
		 */
		public void setList(List<LiebaoWarnMdl> newlist) {
			data = newlist;
			this.notifyDataSetChanged();
		}


		public void clear() {
			lastDate = "";
			data.clear();
		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public Object getItem(int position) {
			return this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, so ids are not stable when rows change.
			return position;
		}

		public void refresh(){
			this.notifyDataSetChanged();
		}

		/**
		 * Reuses rows through the ViewHolder stored in the view's tag. Title rows hide the
		 * right-hand part; other rows get content, kind, level and a read style. has_read 1 means
		 * read, and any other value is styled as unread.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {

				ViewHolder mHolder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warning_liebao_message_cell_1, null);
					mHolder = new ViewHolder();
					mHolder.layout_container = (LinearLayout) convertView.findViewById(R.id.warring_message_cell_layout);
					mHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
					mHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
					mHolder.layout_right = (LinearLayout) convertView.findViewById(R.id.layout_right);
					mHolder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
					mHolder.img_is_read = (ImageView) convertView.findViewById(R.id.img_is_read);
					mHolder.txt_kind = (TextView) convertView.findViewById(R.id.txt_kind);
					mHolder.txt_level = (TextView) convertView.findViewById(R.id.txt_level);
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}
				CLog.e(TAG, "----------11---------");
				LiebaoWarnMdl mdl = data.get(position);
				long sendtime = mdl.getWarnSendTime();
				// send time is in seconds; multiplying by 1000 gives the milliseconds Date
				// expects.
				mHolder.txt_date.setText(ldate.format(new Date(sendtime*1000)));
				mHolder.txt_time.setText(ltime.format(new Date(sendtime*1000)));
				
				// 说明条
				if (mdl.getWarnIsTitle()) {
					mHolder.layout_right.setVisibility(View.GONE);
					mHolder.layout_container.setBackgroundResource(R.color.transparent);
				} else {
					mHolder.layout_right.setVisibility(View.VISIBLE);
					mHolder.img_is_read.setVisibility(View.VISIBLE);
					mHolder.txt_content.setText(mdl.getWarnMsg().toString());
					mHolder.txt_kind.setText(mdl.getWarnKind());
					mHolder.txt_level.setText(mdl.getWarnLevel());
					
					if(mdl.getWarnHasRead() == 1){
						mHolder.img_is_read.setImageResource(R.drawable.read);
						mHolder.txt_content.setTextColor(mContext.getResources().getColor(R.color.lb_content_txt_read));
						mHolder.layout_container.setBackgroundResource(R.color.transparent);
					}else{
						mHolder.img_is_read.setImageResource(R.drawable.unread);
						mHolder.txt_content.setTextColor(mContext.getResources().getColor(R.color.lb_content_txt_normal));
						mHolder.layout_container.setBackgroundResource(R.drawable.listview_item_bg_selector);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				CLog.e(TAG, "getView------错误信息："+ex.toString());
				
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout layout_container;
			SeparateView separateView;
			TextView txt_date;
			TextView txt_time;
			LinearLayout layout_right;
			TextView txt_content;
			ImageView img_is_read;
			TextView txt_kind;
			TextView txt_level;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			closeInput();
		    // The item is read through the AdapterView's own adapter rather than the field, so
		    // position matches the adapter the list actually holds, including a wrapper that
		    // counts header rows.
		    Adapter adapter = ((Adapter) adapterView.getAdapter());
			LiebaoWarnMdl mdl = (LiebaoWarnMdl) adapter.getItem(position);
			// Only an unread, non-title row is sent, and only when no other read request is
			// pending; isClick is cleared before sending.
			if (!mdl.getWarnIsTitle() && mdl.getWarnHasRead() == 0 && isClick) { // 点击时，若mdl是未读，则告诉服务器这条已读
				isClick = false;
				LiebaoWarnReadRequest(mdl.getWarnMsgId(), "0", "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CLog.e(TAG, "onItemClick-------错误信息："+ex.toString());
		}
	}

	/**
	 * "0" means every row: all rows are marked read and isReadAll is set. Any other id marks only
	 * the first row with a matching message id.
	 */
	private void resetListReadState(String msgid) {
		try {
			if (msgid.equals("0")) {
				for (int i = 0; i < adapter.getList().size(); i++) {
					adapter.getList().get(i).setWarnHasRead(1);
				}
				adapter.refresh();
				CLog.e(TAG, "-------全部标记为已读！-------");
				isReadAll = true;
				return;
			}			
			for (int i = 0; i < adapter.getList().size(); i++) {
				if (msgid.equals(adapter.getList().get(i).getWarnMsgId())) {
					adapter.getList().get(i).setWarnHasRead(1);
					adapter.refresh();
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CLog.e(TAG, "resetListReadState-------错误信息："+ex.toString());
		}
		
	}

	/**
	 * A null argument leaves that map unchanged.
	 */
	@Override
	public void setKindLevelMap(Map<String, String> kind, Map<String, String> level) {
		if (kind != null) {
			setKindMap(kind);
		}
		if (level != null) {
			setLevelMap(level);
		}
	}

	/**
	 * Waits 300 ms off the UI thread, then sends what=0, arg1=1 to the handler, which ends the
	 * refresh spinner on the handler's own thread.
	 */
	class StopThread implements Runnable {
		private Handler handler;

		public StopThread(Handler _handler) {
			this.handler = _handler;
		}

		public void run() {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
