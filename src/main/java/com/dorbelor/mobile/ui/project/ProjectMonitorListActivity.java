/*
 * Shows a paged, pull-to-refresh list of monitor entries for one task, whose id, name, time and
 * type arrive as Intent extras, and opens ProjectMonitorDetailActivity for a tapped row. After a
 * 500 ms delay, init starts a pull-from-start refresh. onRefresh then either restarts at the first
 * page through loadData or asks MonitorListRequest for the next page using the stored key. Results
 * come back to onRequestFinish, which clears the adapter on page one and parses rows through
 * getMonitorListJson. That method sets the list's pull mode from the server's next_key. Rows live
 * in MonitorAdapter as string maps keyed type, name, st, resp and ip.
 */
package com.dorbelor.mobile.ui.project;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.MonitorListRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.Mode;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;
import com.dorbelor.mobile.util.BaseActivity;
import com.dorbelor.mobile.util.DateTimeUtil;
import com.dorbelor.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProjectMonitorListActivity extends BaseActivity implements RequestCallback, PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String TAG = "ProjectMonitorListActivity";
	
	PullToRefreshListView monitorRefreshListView;
	ListView listView = null;
	/**
	 * Set in onDestroy and checked first in onRequestFinish, so a response arriving after the
	 * screen is gone touches no views.
	 */
	private boolean isDestoryed = false; // 是否被销毁
	MonitorListRequest monitorListRequest = null;
	/**
	 * Counts pages already shown, starting at 1; onRequestFinish clears old rows only while it is
	 * still 1.
	 */
	private int currentPage = 1; // 当前页数
	/**
	 * Paging cursor sent with every request: 0 on a fresh load, then the response's next_key,
	 * where 0 means no further page.
	 */
	private Integer key = 0;
	private MonitorAdapter adapter = null;
	private String task_id = "";
	/**
	 * Every list request sends this fixed value; the detail screen instead gets the tapped row's
	 * type as its m_id.
	 */
	private String m_id = "0";
	private String task_time = "";
	private String task_name = "";
	private String task_type = "";
	
	private ImageButton monitor_list_imgbtn_back;
	private TextView monitor_list_txt_title;
	private TextView monitor_list_txt_time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_monitor_list);

		init();
	}

	private void init() {
		try {
			task_time = this.getIntent().getStringExtra("task_time");
			task_id = this.getIntent().getStringExtra("task_id");
			task_name = this.getIntent().getStringExtra("task_name");
			task_type = this.getIntent().getStringExtra("task_type");
			CLog.e(TAG,"-----task_type:"+task_type+"-------");
			
			monitor_list_imgbtn_back = (ImageButton) findViewById(R.id.monitor_list_imgbtn_back);
			monitor_list_txt_title = (TextView) findViewById(R.id.monitor_list_txt_title);
			monitor_list_txt_time = (TextView) findViewById(R.id.monitor_list_txt_time);
			
			monitor_list_txt_time.setText(DateTimeUtil.getDateToMinute(task_time));
			monitor_list_txt_title.setText(task_name);

			monitorRefreshListView = (PullToRefreshListView) findViewById(R.id.monitorRefreshListView);
			// BOTH lets the user pull either end; the delayed task below narrows it to
			// PULL_FROM_START first, so its setRefreshing reaches onRefresh as a pull from start
			// and calls loadData.
			monitorRefreshListView.setMode(Mode.BOTH);
			monitorRefreshListView.setOnRefreshListener(this);
			listView = monitorRefreshListView.getRefreshableView();
			ImageView cloudView = new ImageView(this);
			cloudView.setScaleType(ScaleType.CENTER);
			// The empty view starts with no image. loadData blanks it and onRequestFinish sets the
			// nodata drawable, so the placeholder shows only once a request has come back.
			listView.setEmptyView(cloudView);

			monitor_list_imgbtn_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			listView.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
					@SuppressWarnings("unchecked")
					Map<String,String> map = (Map<String, String>) arg0.getAdapter().getItem(position);
					Intent isa = new Intent(ProjectMonitorListActivity.this, ProjectMonitorDetailActivity.class); 
					isa.putExtra("task_id", task_id);
					isa.putExtra("task_name", task_name);
					isa.putExtra("task_time", task_time);
					isa.putExtra("task_type", task_type);
					isa.putExtra("site_name",map.get("name").toString());
					isa.putExtra("site_ip", map.get("ip").toString());
					isa.putExtra("m_id", map.get("type").toString()); 
					startActivity(isa);
				}
				
			});

			// The first load runs 500 ms after init rather than inside onCreate.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					monitorRefreshListView.setMode(Mode.PULL_FROM_START);
					monitorRefreshListView.setRefreshing();
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG,"init-------错误信息："+e.toString());
		}
	}

	

	private void loadData() {
		try {
			// Resetting page and key makes the request start over, and makes onRequestFinish clear
			// the old rows before new ones are added.
			currentPage = 1;
			key = 0;
			monitorListRequest = new MonitorListRequest();
			monitorListRequest.doAsyncRequest(key,task_id,m_id,task_time,this);
			// The adapter is created lazily on the first load and reused afterwards.
			if (adapter == null) {
				adapter = new MonitorAdapter();
				listView.setAdapter(adapter);
			}
			((ImageView) listView.getEmptyView()).setImageBitmap(null);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG,"loadData------错误信息："+e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		isDestoryed = true;
		super.onDestroy();
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result,int state) {
		try {
			if (isDestoryed) {
				return;
			}
			monitorRefreshListView.onRefreshComplete();
			// On 9999 the server's message is toasted and the return skips the nodata image at the
			// end; other non-200 states only stop the refresh spinner.
			if (state == 9999) {
				CLog.v(TAG,"onRequestFinish--------state:9999------message:"+result.getString("message"));
				MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
				return;
			} else if (state == 200) {
				if (currentPage == 1) {
					adapter.clear();
				}
				getMonitorListJson(result);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG,"onRequestFinish-------错误信息："+e.toString());
		}
		((ImageView) listView.getEmptyView()).setImageResource(R.drawable.nodata);
	}

	private void getMonitorListJson(JSONObject json){
		try {
			// A "response" that is a JSON array rather than an object is treated as no data:
			// pulling from the end is turned off, with a toast if this was a follow-up page.
			if(json.getString("response").startsWith("[")){
				if (currentPage > 1) {
					MainApplication.getInstance().mToast
					.showShortToast(getResources().getString(R.string.uprefresh_nomore_data));
				}
				monitorRefreshListView.setMode(Mode.PULL_FROM_START);
				CLog.v(TAG,"getMonitorListJson-------mjson-------为空-------");
			}else{
				JSONObject respjson = json.getJSONObject("response");
				// The next page's cursor; a missing next_key counts as 0, the end of the list.
				key = respjson.optInt("next_key",0);
				JSONObject listjson = respjson.getJSONObject("data_list");
				if(listjson.length()>0){
					Iterator<String> it = listjson.keys();
					while(it.hasNext()){
						// Each key of data_list becomes a row, kept as the row's type.
						String item = it.next().toString();
						// Each entry has its own try, so one entry without a summary object is
						// skipped and the rest are still added.
						try{
							JSONObject summjson = listjson.getJSONObject(item).getJSONObject("summary");
							adapter.addItem(item,summjson.optString("name", ""), 
									summjson.optString("st", ""), 
									summjson.optString("resp", ""), 
									summjson.optString("ip", "").replace("http://", "")); //去掉http://
	 					}catch(Exception e){
							e.printStackTrace();
							CLog.e(TAG,"getMonitorListJson------while------错误信息："+e.toString());
						}
					}
					// Example: a first response with ten entries and next_key 20 moves currentPage
					// from 1 to 2 and allows pull from end. A pull-up sends key 20; if that reply
					// has next_key 0, the toast shows because currentPage is 2, currentPage
					// becomes 3 and only pull from start remains.
					if(key == 0){
						if (currentPage > 1) {
							MainApplication.getInstance().mToast
							.showShortToast(getResources().getString(R.string.uprefresh_nomore_data));
						}
						currentPage += 1;
						monitorRefreshListView.setMode(Mode.PULL_FROM_START);
					}else{
						currentPage += 1;
						monitorRefreshListView.setMode(Mode.BOTH);
					}
				}else{
					// An empty data_list never advances currentPage; the toast needs both key 0
					// and a page beyond the first.
					if(key == 0){
						if (currentPage > 1) {
							MainApplication.getInstance().mToast
							.showShortToast(getResources().getString(R.string.uprefresh_nomore_data));
						}
					}
					
					monitorRefreshListView.setMode(Mode.PULL_FROM_START);
					CLog.v(TAG,"getMonitorListJson-------mjson-------为空-------");
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG,"getMonitorListJson-------错误信息："+e.toString());
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			// The mode of the gesture picks the action: pull from start reloads from page one, and
			// any other mode fetches the next page with the current key.
			if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
				loadData();
				CLog.v(TAG,"-------下拉刷新------");
			} else {
				CLog.v(TAG,"-------上拉加载-------");
				// currentPage is not reset here, so onRequestFinish keeps the existing rows and
				// appends the new ones.
				monitorListRequest = new MonitorListRequest();
				monitorListRequest.doAsyncRequest(key,task_id,m_id,task_time,this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG,"onRefresh------错误信息："+e.toString());
		}
	}

	class MonitorAdapter extends BaseAdapter {
		/**
		 * One holder field shared by every getView call; it is reassigned each time and only used
		 * within that call.
		 */
		private ViewHolder mHolder = null;
		List<Map<String,String>> list=null;
		
		public MonitorAdapter(){
			list = new ArrayList<Map<String,String>>();
		}
		
		public void addItem(String type,String name,String st,String resp,String ip){
			Map<String,String> map = new HashMap<String,String>();
			map.put("type", type);
			map.put("name", name);
			map.put("st", st);
			map.put("resp", resp);
			map.put("ip", ip);
			list.add(map);
		}
		
		public void clear(){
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
			// Ids are list positions, so they are not stable across a reload.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// Recycled row views keep their ViewHolder in the tag, so findViewById runs only
				// when a row is inflated.
				if (convertView == null) {
					convertView = LayoutInflater.from(getApplication()).inflate(R.layout.project_monitor_list_item, null);
					mHolder = new ViewHolder();
					
					mHolder.txt_name = (TextView) convertView.findViewById(R.id.monitor_item_txt_name);
					mHolder.txt_st = (TextView) convertView.findViewById(R.id.monitor_item_txt_st);
					mHolder.txt_resp = (TextView) convertView.findViewById(R.id.monitor_item_txt_resp);
					mHolder.txt_ip = (TextView) convertView.findViewById(R.id.monitor_item_txt_ip);
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}
				Map<String,String> map = list.get(position);
				mHolder.txt_name.setText(map.get("name").toString());
				mHolder.txt_st.setText(map.get("st").toString());
				// The raw resp string goes through StringUtil.getDoubleExchange with 2 and is
				// shown with an "ms" suffix.
				mHolder.txt_resp.setText(StringUtil.getDoubleExchange(map.get("resp").toString(),2)+"ms");
				mHolder.txt_ip.setText("响应IP:"+map.get("ip").toString());
				
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG,"MonitorAdapter------getVeiw-----错误信息："+e.toString());
			}
			return convertView;
		}

		private class ViewHolder {
			/**
			 * Holds the four text views of one inflated project_monitor_list_item row.
			 */
			TextView txt_name,txt_st,txt_resp,txt_ip;
		}
	}

}
