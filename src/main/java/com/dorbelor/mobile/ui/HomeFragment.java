/*
 * Loads four home-screen sections (account and quota notices, today's alarm counts, favourite
 * monitored items and recent alarms) through asynchronous requests and draws each into its own
 * block of a pull-to-refresh scroll view. reloadData starts a round by resetting finishMark and
 * roundRequests, then fires all four requests with this fragment as the callback. onRequestFinish
 * routes each reply by request class to the matching set method, and releases the refresh spinner
 * once four replies of the current round have been counted. Favourites and recent alarms are held
 * as lists of string maps in two inner BaseAdapters, and each ListView is given a height equal to
 * its measured rows. Row taps read the map's task_sort value to open a detail screen or to switch
 * the main tab to the warnings page.
 */
package com.dorbelor.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.CollectProjectListRequest;
import com.dorbelor.mobile.net.HomeUserInfoRequest;
import com.dorbelor.mobile.net.RecentAlarmProjectRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.TodayAlarmSumRequest;
import com.dorbelor.mobile.ui.project.ProjectActivity;
import com.dorbelor.mobile.ui.server.ServerActivity;
import com.dorbelor.mobile.ui.service.ServiceActivity;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;
import com.dorbelor.mobile.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**

 * 首页模块
 */

public class HomeFragment extends Fragment implements View.OnClickListener,RequestCallback {
	private static final String TAG = "HomeFragment";

	/**
	 * The included today-alarm layout that setTodayAlarm searches for its bars and labels. It is
	 * reassigned on every onCreateView, together with the reset of mTodayHolder.
	 */
	private View todayAlarmView = null;//今日监控警告
	/**
	 * Its refresh listener calls reloadData, and onRequestFinish calls onRefreshComplete on it
	 * once the fourth reply of a round arrives.
	 */
	PullToRefreshScrollView refreshScrollView = null;
	private TodayAlarmViewHolder mTodayHolder = null;//保存今日监控警告UI控件
	/**
	 * Set only in onDestroy. Once it is true, onRequestFinish ignores every reply, so callbacks
	 * that arrive after destruction touch no views.
	 */
	boolean isDestoryed = false;
	/**
	 * Counts replies that belong to the current round. reloadData resets it to 0 and
	 * onRequestFinish compares it with 4.
	 */
	private int finishMark = 0;//页面数据未加载完成标记
	/**
	 * Each load method adds its request here before starting it. onRequestFinish counts a reply
	 * only when remove returns true, so a late reply from an earlier round (its request already
	 * cleared by reloadData) does not raise finishMark.
	 */
	private List<BaseRequest> roundRequests = new ArrayList<BaseRequest>();//本轮刷新中尚未返回的请求

	//---------------------------最近警告startup------------------------------------------
	private LinearLayout home_warning_layout = null;//最近警告模块
	private ListView recListView = null;//最近警告listview
	/**
	 * Created lazily by setRecentAlarm and kept across rounds. Only its list field is replaced on
	 * each refresh, and the click listener reads rows from it.
	 */
	private RecentAlarmAdapter recAdapter = null;//最近警告adapter
	private ImageView recAlarmNone = null;//最近警告无数据提示
	//---------------------------最近警告end------------------------------------------
	
	//---------------------------我的收藏startup------------------------------------------
	private LinearLayout home_my_collection_layout = null;//我的收藏模块
	private ListView colListView = null;//我的收藏listview
	private ImageView colProjectNone = null;//收藏无数据提示
	/**
	 * Created lazily by setCollectProject and kept across rounds. Its list is replaced on each
	 * refresh, and setCollectEmpty nulls that list.
	 */
	private CollectProjectAdapter colAdapter = null;//我的收藏adapter
	//---------------------------我的收藏end------------------------------------------
	
	//---------------------------今日警告startup------------------------------------------
	private LinearLayout home_today_alarm_layout = null;//今日监控模块
	//---------------------------今日警告end------------------------------------------
	
	//---------------------------用户信息startup------------------------------------------
	private LinearLayout home_user_info_layout = null;//用户信息模块
	private TextView home_user_info_content = null;//用户提示信息
	private TextView home_user_info_isexpired = null;//套餐是否过期提示
	//---------------------------用户信息end------------------------------------------
	
	private boolean isPullRefresh = false;//是否下拉刷新
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.home_fragment, container, false);
		
		try{
			CLog.v(TAG, "onCreateView------启动Fragment--------");
			
			todayAlarmView = view.findViewById(R.id.include_home_today_alarm);
			// Cleared so the first setTodayAlarm after this inflate looks up views in the new
			// layout and not in one from an earlier onCreateView.
			mTodayHolder = null;
			refreshScrollView = (PullToRefreshScrollView) view
					.findViewById(R.id.refreshScrollView);
			home_user_info_layout = (LinearLayout)view.findViewById(R.id.home_user_info_layout);
			home_today_alarm_layout = (LinearLayout)view.findViewById(R.id.home_today_alarm_layout);
			home_my_collection_layout = (LinearLayout)view.findViewById(R.id.home_my_collection_layout);
			home_warning_layout = (LinearLayout)view.findViewById(R.id.home_warning_layout);
			home_user_info_content = (TextView)view.findViewById(R.id.home_user_info_content);
			home_user_info_isexpired = (TextView)view.findViewById(R.id.home_user_info_isexpired);
			colListView = (ListView)view.findViewById(R.id.collect_project_list);//收藏listview
			colProjectNone = (ImageView)view.findViewById(R.id.collect_project_img_none);
	    	recAlarmNone = (ImageView)view.findViewById(R.id.recent_alarm_img_none);
	    	recListView = (ListView)view.findViewById(R.id.recent_alarm_list);
	    	
	    	/**
	    	 * 警告事件itemclick
	    	 */
	    	recListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {    		
	    		@SuppressWarnings("unchecked")
				@Override
	        	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	    			// The map was built by RecentAlarmAdapter.addItem. It carries the task_sort,
	    			// task_type, task_id, server_id, led and led_tips keys that the click handler
	    			// reads.
	    			Map<String, String> item = (Map<String, String>)recAdapter.getItem(position);

					HomeFragment.this.RecentAlarmListViewItemClick(item);
	    		}
	    	});
	    	
	    	/**
	    	 * 我的收藏项目item中点击
	    	 */
	    	colListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
	    		@SuppressWarnings("unchecked")
				@Override
	        	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	    			// The map was built by CollectProjectAdapter.addItem. For server rows, task_id
	    			// already holds the server id.
	    			Map<String, String> item = (Map<String, String>)colAdapter.getItem(position);
					HomeFragment.this.CollectProjectListViewItemClick(item);

	    		}
	    	});

			// A pull gesture runs the same round as the first load, so its spinner is released by
			// the same finishMark count in onRequestFinish.
			refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
							HomeFragment.this.reloadData();
						}
					});
	        // 手动刷新
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					CLog.e(TAG, "开始下拉刷新！");
					// The first round starts 100 ms after the view is built, on the thread that
					// created the Handler. Because it goes through reloadData, it also ends with
					// onRefreshComplete.
					HomeFragment.this.reloadData();
				}
			}, 100);

			
		}catch(Exception e){
			// Any failure while wiring views is only logged. The inflated view is still returned,
			// so the tab appears even if some listeners were not attached.
			e.printStackTrace();
			CLog.e(TAG, "onCreateView-------错误信息："+e.toString());
		}
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		CLog.v(TAG, "onResume------");
		// The shared MainApplication.canClick flag is set and then cleared at once. A Handler on
		// this thread sets it back to true 300 ms later, so other code that reads the flag sees
		// clicks blocked briefly after each resume.
		MainApplication.canClick = true;
		
		if(MainApplication.canClick){			
			MainApplication.canClick = false;
			
			Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
	                public void run() {
	    				MainApplication.canClick = true;
	                }
	            }, 300);
		}
	}
	
	/**
	 * 我的收藏点击处理
	 * @param item
	 */
	private void CollectProjectListViewItemClick(Map<String, String> item){
		// Opens the detail screen for a favourite row. Any missing key makes toString throw, the
		// catch logs it, and nothing opens.
		try{
			/*
			 * 点击后进入列表的种类：0:监控网站项目  1:监控服务器项目 2:服务性能项目
			 */
			String task_sort = item.get("task_sort").toString();
			// task_sort is written by setCollectProject: "0" for site items, "2" for service items
			// and "1" for server items. Any other value matches no branch and the tap does
			// nothing.
			if(task_sort.equals("0")){
				CLog.v(TAG,"CollectProjectListViewItemClick------task_sort:"+task_sort+"------跳转到ProjectActivity界面-------");
				Intent intent = new Intent(this.getActivity(), ProjectActivity.class);
				intent.putExtra("project_name", item.get("task_name").toString());
				intent.putExtra("project_type", item.get("task_type").toString());
				intent.putExtra("project_id", item.get("task_id").toString());
				this.getActivity().startActivity(intent);
				
			}else if(task_sort.equals("1")){
				CLog.v(TAG,"CollectProjectListViewItemClick------task_sort:"+task_sort+"------跳转到ServerActivity界面-------");
				Intent intent = new Intent(this.getActivity(), ServerActivity.class);
				// led holds a drawable resource id as a decimal string, not a colour name. For
				// server rows, task_name holds server_name and led_tips holds status_str, as
				// stored by setCollectProject.
				intent.putExtra("server_led", item.get("led").toString());
				intent.putExtra("server_name", item.get("task_name").toString());
				intent.putExtra("server_id", item.get("task_id").toString());
				intent.putExtra("server_state", item.get("led_tips").toString());
			
				this.getActivity().startActivity(intent);
				
			}else if(task_sort.equals("2")){
				CLog.v(TAG,"CollectProjectListViewItemClick------task_sort:"+task_sort+"------跳转到ServiceActivity界面-------");
				Intent intent = new Intent(this.getActivity(), ServiceActivity.class);
				intent.putExtra("service_name", item.get("task_name").toString());
				intent.putExtra("service_type", item.get("task_type").toString());
				intent.putExtra("service_id", item.get("task_id").toString());
				this.getActivity().startActivity(intent);
				
			}
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "CollectProjectListViewItemClick------错误信息："+e.toString());
		}
	}
	
	/**
	 * 最近警告点击处理
	 * @param item
	 */
	private void RecentAlarmListViewItemClick(Map<String, String> item){
		try{
			/*
			 * 点击后进入列表的种类：0:监控网站项目  1:监控服务器项目 2:服务性能项目
			 */
			String task_sort = item.get("task_sort").toString();
			String task_type = item.get("task_type").toString();
			// Site alarms open the project screen only when task_type equals an entry of
			// MainApplication.currSiteName. The loop returns right after starting the activity, so
			// reaching the line after it means no match, and the main tab switches to the warnings
			// page instead.
			if(task_sort.equals("0")){
				CLog.v(TAG,"RecentAlarmListViewItemClick------task_sort:"+task_sort+"------跳转到ProjectActivity界面-------");
				for(int i = 0; i < MainApplication.currSiteName.length; i++){
					if(task_type.equals(MainApplication.currSiteName[i].toString())){
						Intent intent = new Intent(this.getActivity(), ProjectActivity.class);
						intent.putExtra("project_name", item.get("task_name").toString());
						intent.putExtra("project_type", item.get("task_type").toString());
						intent.putExtra("project_id", item.get("task_id").toString());
						this.getActivity().startActivity(intent);
						return;
					}
				}
				MainActivity.getInstance().setRadioButtonChecked(WarringFragment.class);
			}else if(task_sort.equals("1")){
				CLog.v(TAG,"RecentAlarmListViewItemClick------task_sort:"+task_sort+"------跳转到ServerActivity界面-------");
				// Server alarms take the id from server_id, not task_id. Their task_type was
				// replaced with "server" in RecentAlarmAdapter.addItem, so it is not checked here.
				Intent intent = new Intent(this.getActivity(), ServerActivity.class);
				intent.putExtra("server_led", item.get("led").toString());
				intent.putExtra("server_name", item.get("task_name").toString());
				intent.putExtra("server_id", item.get("server_id").toString());
				intent.putExtra("server_state", item.get("led_tips").toString());
			
				this.getActivity().startActivity(intent);
				
			}else if(task_sort.equals("2")){
				CLog.v(TAG,"RecentAlarmListViewItemClick------task_sort:"+task_sort+"------跳转到ServiceActivity界面-------");

				// Same rule as for sites, checked against MainApplication.currServiceName. A type
				// that is not in that array falls through to the warnings tab.
				for(int i = 0; i < MainApplication.currServiceName.length; i++){
					if(task_type.equals(MainApplication.currServiceName[i].toString())){
						Intent intent = new Intent(this.getActivity(), ServiceActivity.class);
						intent.putExtra("service_name", item.get("task_name").toString());
						intent.putExtra("service_type", item.get("task_type").toString());
						intent.putExtra("service_id", item.get("task_id").toString());
						this.getActivity().startActivity(intent);
						return;	
					}
				}
				MainActivity.getInstance().setRadioButtonChecked(WarringFragment.class);
				
			}else{
				// Any task_sort other than "0", "1" or "2" always goes to the warnings tab.
				CLog.v(TAG,"RecentAlarmListViewItemClick------task_sort:"+task_sort+"------跳转到WarningFragment界面-------");
				MainActivity.getInstance().setRadioButtonChecked(WarringFragment.class);
				
			}
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "RecentAlarmListViewItemClick--------错误信息："+e.toString());
		}
	}
    
    private void reloadData() {
    	try{
    		// Resetting both before the first request matters. A reply already in flight from an
    		// older round is then not found in roundRequests and does not count toward the new
    		// round's four.
    		finishMark = 0;
    		roundRequests.clear();
    		
	    		// All four requests start together and their replies may arrive in any order. Each
	    		// section is drawn independently as its own reply comes in.
	    		loadHomeUserInfo();
	    		loadTodayAlarmSum();
	    		loadCollectProject();
	    		loadRecentAlarmProject();
    	}catch(Exception e){
    		e.printStackTrace();
			CLog.e(TAG, "reloadData-------错误信息："+e.toString());
    	}
	}
    
    /**
     * 获取用户信息
     */
    private void loadHomeUserInfo(){
		HomeUserInfoRequest userinfo = new HomeUserInfoRequest();
		// The request is registered before doAsyncRequest, so it is already in roundRequests if
		// the callback arrives quickly. The same order is kept in the three loaders below.
		roundRequests.add(userinfo);
		userinfo.doAsyncRequest(this);
    }
    
    /**
     * 获取今日监控警告统计数据
     */
    private void loadTodayAlarmSum(){
		TodayAlarmSumRequest todayAlarm = new TodayAlarmSumRequest();
		roundRequests.add(todayAlarm);
		todayAlarm.doAsyncRequest(this);	
    }
    
    /**
     * 获取我的收藏项目数据
     */
    private void loadCollectProject(){
		CollectProjectListRequest collect = new CollectProjectListRequest();
		roundRequests.add(collect);
		collect.doAsyncRequest(this);
    }
    
    /**
     * 获取最近警告项目
     */
    private void loadRecentAlarmProject(){
		RecentAlarmProjectRequest recent = new RecentAlarmProjectRequest();
		roundRequests.add(recent);
		recent.doAsyncRequest(this);
    }
    
    /**
     * 设置用户信息提示
     * @param json
     */
    private void setUserInfo(JSONObject json){
    	try{
    		List<String> list = new ArrayList<String>();
        	// isexpired holds the plan-expiry sentence and list holds one line per quota warning.
        	// Both decide below whether the user info block is shown.
        	String isexpired = "";//状态提示
        	int showcount = 0;
        	
        	/**
        	 * 是否显示状态提示信息 
        	 */
        	String expired_warn = json.optString("expired_warn", "");
        	// expired_warn selects the expiry text. "false" shows the expired message, a missing
        	// or empty value shows none, and any other value reads expire_date_days.
        	if (expired_warn.equals("false")){
        		isexpired = "您的套餐已经过期啦！";
        		showcount = 1;
        	}else if (expired_warn.equals("")){
        		
        	}else{
	        	/**
	        	 * 套餐过期时间天数
	        	 */
	        	int expire_date_days = json.getInt("expire_date_days");
        		// getInt throws if expire_date_days is missing or not numeric. The catch then logs
        		// it and the user info block keeps its previous state. Example: 5 gives
        		// 套餐还有5天就到期啦！, while 0 or less gives the tomorrow message.
        		if (expire_date_days <= 0){
        			isexpired = "您的套餐明天就过期啦！";
        			showcount = 1;
        		}else{
        			isexpired = "套餐还有"+expire_date_days+"天就到期啦！";
        			showcount = 1;
        		}
        	}
        	JSONObject acc;
        	JSONObject site;
        	JSONObject server;
        	JSONObject service;
        	JSONObject analy;
        	JSONObject api;
        	// These two are reused by every quota check below. Each check reads fresh values
        	// before it adds a line, so nothing carries over between quotas.
        	int allow_num = 0;
        	int created_num = 0;
        	
        	/**
        	 * 配额不足预警
        	 */
        	if (json.isNull("account_quota")){
        		/**
            	 * 网站监控不足预警
            	 */
            	if(!json.isNull("site_task_quota")){
            		site = json.getJSONObject("site_task_quota");
            		if(!site.getString("quota_warn").equals("")){//需要预警
                		// A quota adds a line only when quota_warn is non-empty and allow_num is
                		// not 0. The remaining count is allow_num minus created_num, for example
                		// allow_num 10 and created_num 7 give 剩余3个(7/10).
                		allow_num = site.getInt("allow_num");
                		if (allow_num != 0){
	                		created_num = site.getInt("created_num");//已使用量
	                		list.add("网站监控项目配额：剩余"+(allow_num-created_num)+"个("+created_num+"/"+allow_num+")");
                		}
                	}
            	}
            	
            	/**
            	 * 服务器监控不足预警
            	 */
            	if(!json.isNull("server_task_quota")){
            		server = json.getJSONObject("server_task_quota");
            		if(!server.getString("quota_warn").equals("")){//需要预警
                		allow_num = server.getInt("allow_num");
                		if (allow_num != 0){
	                		created_num = server.getInt("created_num");//已使用量
	                		list.add("服务器监控项目配额：剩余"+(allow_num-created_num)+"个("+created_num+"/"+allow_num+")");
                		}
                	}
            	}
            	
            	/**
            	 * 服务性能监控不足预警
            	 */
            	if(!json.isNull("service_task_quota")){
            		service = json.getJSONObject("service_task_quota");
            		if(!service.getString("quota_warn").equals("")){//需要预警
            			allow_num = service.getInt("allow_num");
            			if (allow_num != 0){
		                	created_num = service.getInt("created_num");//已使用量
		                	list.add("服务性能监控项目配额：剩余"+(allow_num-created_num)+"个("+created_num+"/"+allow_num+")");
            			}
                	}
            	}	
        	}else{
        		CLog.v(TAG, "setUserInfo------统一版用户---------");
        		// getJSONObject throws if account_quota is present but not an object. The outer
        		// catch then ends the whole method, so no notice is updated.
        		acc = json.getJSONObject("account_quota");
        		if(!acc.getString("quota_warn").equals("")){//需要预警
        			CLog.v(TAG, "setUserInfo------统一版用户显示警告信息---------");
        			allow_num = acc.getInt("allow_num");
        			if (allow_num != 0){
            			created_num = acc.getInt("created_num");//已使用量
                		list.add("统一版监控项目配额：剩余"+(allow_num-created_num)+"个("+created_num+"/"+allow_num+")");
                		if (!acc.isNull("site_create")) {
                			// The per-kind usage lines start with two U+3000 ideographic spaces,
                			// so they indent under the unified quota line. Each is added only when
                			// its key is present and not null.
                			list.add("\u3000\u3000网站监控项目：已用"+acc.optString("site_create", "0")+"个");
                		}
                		if (!acc.isNull("server_create")) {
                			list.add("\u3000\u3000服务器监控项目：已用"+acc.optString("server_create", "0")+"个");
                		}
                		if (!acc.isNull("service_create")) {
                			list.add("\u3000\u3000服务性能监控项目：已用"+acc.optString("service_create", "0")+"个");
                		}
        			}
        		}
        	}
        	
        	/**
        	 * 页面性能分析配额不足预警
        	 */
        	if (!json.isNull("site_analysis_quota")){
        		// Page-analysis and API quotas are checked in both branches above, so they can
        		// appear for unified and per-kind accounts alike.
        		analy = json.getJSONObject("site_analysis_quota");
        		if(!analy.getString("quota_warn").equals("")){//需要预警
        			allow_num = analy.getInt("allow_num");
        			if (allow_num != 0){
	        			created_num = analy.getInt("created_num");//已使用量
	            		list.add("网页性能管理项目配额：剩余"+(allow_num-created_num)+"个("+created_num+"/"+allow_num+")");
        			}
        		}
        	}
        	
        	/**
        	 * API监控配额不足预警
        	 */
        	if (!json.isNull("api_task_quota")){
        		api = json.getJSONObject("api_task_quota");
        		if(!api.getString("quota_warn").equals("")){//需要预警
        			allow_num = api.getInt("allow_num");
        			if (allow_num != 0){
	        			created_num = api.getInt("created_num");//已使用量
	            		list.add("API监控项目配额：剩余"+(allow_num-created_num)+"个("+created_num+"/"+allow_num+")");
        			}
        		}
        	}

        	// The block is hidden only when there is no expiry text and no quota line. Otherwise
        	// each of the two text views is shown or hidden on its own.
        	if((showcount == 0 || isexpired.equals("")) && (list == null || list.size() <= 0)){
        		home_user_info_isexpired.setText("");
        		home_user_info_content.setText("");
				home_user_info_layout.setVisibility(View.GONE);
    		}else{
				if(showcount != 0 && !isexpired.equals("")){
					home_user_info_isexpired.setText(isexpired);
					home_user_info_isexpired.setVisibility(View.VISIBLE);
				}else{
					home_user_info_isexpired.setText("");
					home_user_info_isexpired.setVisibility(View.GONE);
				}
				
				if(list != null && list.size() > 0){
					home_user_info_content.setText("");
					// The lines are joined with newlines and no trailing newline. For example, two
					// quota lines become "a\nb".
					String str = "";
					for(int i = 0; i < list.size(); i++){
						if(i ==(list.size()-1)){
							str += list.get(i).toString();
						}else{
							str += list.get(i).toString()+"\n";
						}
					}
					home_user_info_content.setText(str);
					home_user_info_content.setVisibility(View.VISIBLE);
				}else{
					home_user_info_content.setVisibility(View.GONE);
				}
				home_user_info_layout.setVisibility(View.VISIBLE);
    		}
			
    	}catch(Exception e){
    		e.printStackTrace();
			CLog.e(TAG, "setUserInfo-------错误信息："+e.toString());
    	}
    }

    /**
     * 设置今日监控信息
     * @param json
     */
	private void setTodayAlarm(JSONObject json){
		try{
			// The section is made visible before parsing. A later exception therefore leaves it
			// shown with the values from the previous refresh.
			home_today_alarm_layout.setVisibility(View.VISIBLE);
			// The today-alarm views are looked up once per created view, on the first response.
			// Later refreshes reuse the cached holder.
			if(mTodayHolder == null){
				mTodayHolder = new TodayAlarmViewHolder();
				mTodayHolder.probar_server_warn = (ProgressBar) todayAlarmView.findViewById(R.id.home_probar_server_warn);
				mTodayHolder.probar_server_total = (ProgressBar) todayAlarmView.findViewById(R.id.home_probar_server_total);
				mTodayHolder.probar_service_total= (ProgressBar) todayAlarmView.findViewById(R.id.home_probar_service_total);
				mTodayHolder.probar_service_warn = (ProgressBar) todayAlarmView.findViewById(R.id.home_probar_service_warn);
				mTodayHolder.probar_site_total = (ProgressBar) todayAlarmView.findViewById(R.id.home_probar_site_total);
				mTodayHolder.probar_site_warn = (ProgressBar) todayAlarmView.findViewById(R.id.home_probar_site_warn);
				mTodayHolder.txt_bar_server_total = (TextView)todayAlarmView.findViewById(R.id.home_txt_bar_server_total);
				mTodayHolder.txt_bar_server_warn = (TextView)todayAlarmView.findViewById(R.id.home_txt_bar_server_warn);
				mTodayHolder.txt_bar_service_total = (TextView)todayAlarmView.findViewById(R.id.home_txt_bar_service_total);
				mTodayHolder.txt_bar_service_warn = (TextView)todayAlarmView.findViewById(R.id.home_txt_bar_service_warn);
				mTodayHolder.txt_bar_site_total = (TextView)todayAlarmView.findViewById(R.id.home_txt_bar_site_total);
				mTodayHolder.txt_bar_site_warn = (TextView)todayAlarmView.findViewById(R.id.home_txt_bar_site_warn);
				mTodayHolder.txt_server_total = (TextView)todayAlarmView.findViewById(R.id.home_txt_server_total);
				mTodayHolder.txt_server_warn = (TextView)todayAlarmView.findViewById(R.id.home_txt_server_warn);
				mTodayHolder.txt_site_total = (TextView)todayAlarmView.findViewById(R.id.home_txt_site_total);
				mTodayHolder.txt_site_warn = (TextView)todayAlarmView.findViewById(R.id.home_txt_site_warn);
				mTodayHolder.txt_service_total= (TextView)todayAlarmView.findViewById(R.id.home_txt_service_total);
				mTodayHolder.txt_service_warn= (TextView)todayAlarmView.findViewById(R.id.home_txt_service_warn);
			}
			
			// getString returns numbers in text form, so an empty "all" or "alert" value leaves
			// the count at 0 rather than making getInt fail. A missing site, server or service
			// object throws and ends the method.
			JSONObject siteJson = json.getJSONObject("site");
			
				int site_total = 0,site_warn = 0;
				if((!siteJson.getString("all").equals(""))){
					site_total = siteJson.getInt("all");
				}
				if((!siteJson.getString("alert").equals(""))){
					site_warn = siteJson.getInt("alert");
				}
				
			JSONObject serverJson = json.getJSONObject("server");
			
				int server_total = 0,server_warn = 0;
				if((!serverJson.getString("all").equals(""))){
					server_total = serverJson.getInt("all");
				}
				if((!serverJson.getString("alert").equals(""))){
					server_warn = serverJson.getInt("alert");
				}
				
			JSONObject serviceJson = json.getJSONObject("service");
			
				int service_total = 0,service_warn = 0;
				if((!serviceJson.getString("all").equals(""))){
					service_total = serviceJson.getInt("all");
				}
				if((!serviceJson.getString("alert").equals(""))){
					service_warn = serviceJson.getInt("alert");
				}
			
			// The total bar is always full, and the warning bar is scaled to the same maximum.
			// Example: site_total 8 and site_warn 2 leave the warning bar a quarter full.
			if(site_total > 0){
				mTodayHolder.probar_site_total.setMax(site_total);
				mTodayHolder.probar_site_total.setProgress(site_total);
				mTodayHolder.probar_site_warn.setMax(site_total);
				mTodayHolder.probar_site_warn.setProgress(site_warn);
			}else{
				// With no items, the maximum is set to 1 and both bars to 0 rather than to a
				// maximum of 0, so both bars draw empty whatever the warning count is.
				mTodayHolder.probar_site_total.setMax(1);
				mTodayHolder.probar_site_total.setProgress(0);
				mTodayHolder.probar_site_warn.setMax(1);
				mTodayHolder.probar_site_warn.setProgress(0);
			}
			mTodayHolder.txt_bar_site_total.setText(site_total+"");
			mTodayHolder.txt_bar_site_warn.setText(site_warn+"");
			// The total label is written as "/" + count + "个" and the warning count on its own, so
			// together they read like 2/8个.
			mTodayHolder.txt_site_total.setText("/" + site_total + "个");
			mTodayHolder.txt_site_warn.setText(site_warn+"");
			
			if(server_total > 0){
				mTodayHolder.probar_server_total.setMax(server_total);
				mTodayHolder.probar_server_warn.setMax(server_total);
				mTodayHolder.probar_server_total.setProgress(server_total);
				mTodayHolder.probar_server_warn.setProgress(server_warn);	
			}else{
				mTodayHolder.probar_server_total.setMax(1);
				mTodayHolder.probar_server_warn.setMax(1);
				mTodayHolder.probar_server_total.setProgress(0);
				mTodayHolder.probar_server_warn.setProgress(0);		
			}
			mTodayHolder.txt_bar_server_total.setText(server_total+"");
			mTodayHolder.txt_bar_server_warn.setText(server_warn+"");
			mTodayHolder.txt_server_total.setText("/" + server_total + "个");
			mTodayHolder.txt_server_warn.setText(server_warn+"");
			
			if(service_total > 0){
				mTodayHolder.probar_service_total.setMax(service_total);
				mTodayHolder.probar_service_warn.setMax(service_total);
				mTodayHolder.probar_service_total.setProgress(service_total);
				mTodayHolder.probar_service_warn.setProgress(service_warn);
			}else{
				mTodayHolder.probar_service_total.setMax(1);
				mTodayHolder.probar_service_warn.setMax(1);
				mTodayHolder.probar_service_total.setProgress(0);
				mTodayHolder.probar_service_warn.setProgress(0);	
			}
			mTodayHolder.txt_bar_service_total.setText(service_total+"");
			mTodayHolder.txt_bar_service_warn.setText(service_warn+"");
			mTodayHolder.txt_service_total.setText("/" + service_total + "个");
			mTodayHolder.txt_service_warn.setText(service_warn+"");
			
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "setTodayAlarm-------错误信息："+e.toString());
		}
	}
	
	
	/**
	 * 填充我的收藏项目到listview
	 * @param json
	 */
	private void setCollectProject(JSONArray json){
		try{
			// The section becomes visible even if parsing fails, and the catch then shows its
			// empty-state image.
			home_my_collection_layout.setVisibility(View.VISIBLE);
			CLog.v(TAG, "setCollectProject------开始处理收藏设置-------");
			if(colAdapter == null){
				colAdapter = new CollectProjectAdapter();
			}
    		// A new list on every call keeps items from piling up across refreshes. The ListView
    		// still holds the adapter, and setAdapter below refreshes it.
    		colAdapter.list = null;
    		colAdapter.list = new ArrayList<Map<String,String>>();
    		int collect_count = 0;
    		if(json.length() >0){
    			CLog.v(TAG, "setCollectProject----json.length>0------");
    			/**
    			 * 监控网站项目收藏
    			 */
    			if(json.getJSONArray(0).length() > 0){
    				CLog.v(TAG, "setCollectProject----site.length>0------");
    				JSONArray sitejson = json.getJSONArray(0);
    				for(int i = 0; i < sitejson.length(); i++){
    					
    					String led;
    					JSONObject siteitem = sitejson.getJSONObject(i);
    					
    					// Status colours map to drawable ids stored as decimal strings, which
    					// getView parses back with Integer.parseInt. An empty value maps to the
    					// grey LED and any unknown word to the no-state LED.
    					led = siteitem.getString("status_led");
						if(led.equals("red")){
							led = R.drawable.task_item_led_error+"";
						}else if(led.equals("yellow")){
							led = R.drawable.task_item_led_warning+"";
						}else if(led.equals("green")){
							led = R.drawable.task_item_led_normal+"";
						}else if(led.equals("nostate")){
							led = R.drawable.task_item_led_no_state+"";
						}else if(led.equals("")){
							led = R.drawable.java_led_grey+"";
						}else{
							led = R.drawable.task_item_led_no_state+"";
						}
						
						/**
						 * 当前响应时间
						 */
						String standard2;
						try{
							// A numeric response time is shown with two decimals, so 12.3 becomes
							// 当前响应时间：12.30ms. Text that does not parse is shown as received.
							double last_resp_time = Double.parseDouble(siteitem.getString("last_resp_time"));
							standard2 = String.format("当前响应时间：%.2fms", last_resp_time);
						}catch(Exception e){
							e.printStackTrace();
							CLog.e(TAG, "setCollectProject-------site------standard2转换错误------"+e.toString());
							standard2 =  "当前响应时间："+siteitem.getString("last_resp_time");
						}
						
    					// Site items get sort "0", status_str as led_tips, the daily availability
    					// as the first metric line and the response time as the second.
    					colAdapter.addItem(
    							led,
    							siteitem.getString("task_id"),
    							siteitem.getString("task_name"),
    							siteitem.getString("task_type"),
    							siteitem.getString("task_summary"),
    							"0",//此收藏列表的项目种类 0：监控网站项目 1:监控服务器项目 2:服务性能项目
    							siteitem.getString("status_str"),
    							"当日可用率：" + siteitem.getString("uprate_str"),
    							standard2
    							);
    					
    					collect_count++;
    				}
    			}
    			
    			/**
    			 * 服务性能监控项目
    			 */
    			if(json.getJSONArray(1).length() > 0){
    				CLog.v(TAG, "setCollectProject----service.length>0------");
    				JSONArray servicejson = json.getJSONArray(1);
					for(int i = 0; i < servicejson.length(); i++){
						
						String led;
						JSONObject serviceitem = servicejson.getJSONObject(i);
						
						// Service items take their colour from last_check_led rather than
						// status_led, with the same colour-to-drawable mapping as above.
						led = serviceitem.getString("last_check_led");
						if(led.equals("red")){
							led = R.drawable.task_item_led_error+"";
						}else if(led.equals("yellow")){
							led = R.drawable.task_item_led_warning+"";
						}else if(led.equals("green")){
							led = R.drawable.task_item_led_normal+"";
						}else if(led.equals("nostate")){
							led = R.drawable.task_item_led_no_state+"";
						}else if(led.equals("")){
							led = R.drawable.java_led_grey+"";
						}else{
							led = R.drawable.task_item_led_no_state+"";
						}
						
						/**
						 * 2项监控指标
						 */
						String standard1 = "-",standard2 = "-";
							CLog.v(TAG, "setCollectProject----开始处理两个指标------");
							// The standard array holds two metric codes, one per metric line. Both
							// lines stay "-" when standard or collect_task_status is null, or when
							// task_type is not one of the four handled kinds.
							if(!serviceitem.isNull("standard")){
								JSONArray stanarr = serviceitem.getJSONArray("standard");
								// A missing or non-numeric code throws outside the per-type try
								// blocks. It lands in the outer catch, and setCollectEmpty then
								// hides the whole favourites list.
								int stan1 = Integer.parseInt(stanarr.get(0).toString());
								int stan2 = Integer.parseInt(stanarr.get(1).toString());
								CLog.v(TAG, "setCollectProject---service----stan1:"+stan1+"------stan2:"+stan2+"-----");

								if(!serviceitem.isNull("collect_task_status")){
									CLog.v(TAG, "setCollectProject---service----collect_task_status存在-----");

									JSONObject coldata = serviceitem.getJSONObject("collect_task_status");
									String task_type = serviceitem.getString("task_type");
									CLog.v(TAG, "setCollectProject---service----task_type:"+task_type+"-----");

									// Apache codes are 100 for concurrent connections and 101 for
									// throughput, both read from collect_task_status.data.data. A
									// code outside these leaves the placeholder label with "-".
									if(task_type.equals("apache")){
										standard1 = "并发连接数：-";
										standard2 = "吞吐率：-";
										if(!coldata.isNull("data")){
											JSONObject cdata = coldata.getJSONObject("data");
											if(!cdata.isNull("data")){
												JSONObject data = cdata.getJSONObject("data");
												try{
													// stan1 and stan2 go through the same switch, so
													// both lines can show the same metric if the two
													// codes match.
													switch(stan1){
													case 100:
														if(!data.isNull("curr_reqs_avg")){
															standard1 = "并发连接数：" + data.getString("curr_reqs_avg");
														}
														break;
													case 101:
														if(!data.isNull("rps_avg")){
															standard1 = "吞吐率：" + data.getString("rps_avg") + "reqs/s";
														}
														break;
													default:
														break;
													}
													switch(stan2){
													case 100:
														if(!data.isNull("curr_reqs_avg")){
															standard2 = "并发连接数：" + data.getString("curr_reqs_avg");
														}
														break;
													case 101:
														if(!data.isNull("rps_avg")){
															standard2 = "吞吐率：" + data.getString("rps_avg") + "reqs/s";
														}
														break;
													default:
														break;
													}
												}catch(Exception e){
													e.printStackTrace();
													CLog.e(TAG, "setCollectProject-----service.apache-----错误信息："+e.toString());
													standard1 = "并发连接数：-";
													standard2 = "吞吐率：-";
												}
												
											}
										}
									}else if(task_type.equals("tomcat")){
										// Tomcat codes run from 170 to 177. Most read averages
										// from collect_task_status.data.data, while 171 and 173
										// read totals from collect_task_status.info instead.
										try{
											standard1 = "JVM可使用内存：-";
											standard2 = "JVM所有使用内存：-";
											switch(stan1){
											// Every lookup checks each nested level with isNull
											// first, so a missing reading keeps the "-"
											// placeholder instead of throwing.
											case 170:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("free_memory_avg")){
													standard1 = "JVM可使用内存：" + coldata.getJSONObject("data").getJSONObject("data").getString("free_memory_avg") + "MB";
												}
												break;
											case 171:
												if(!coldata.isNull("info") && !coldata.getJSONObject("info").isNull("total_memory")){
													standard1 = "JVM所有使用内存：" + coldata.getJSONObject("info").getString("total_memory") + "MB";
												}
												break;
											case 172:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("cur_thread_b_avg")){
													standard1 = "当前繁忙线程数：" + coldata.getJSONObject("data").getJSONObject("data").getString("cur_thread_b_avg");
												}
												break;
											case 173:
												if(!coldata.isNull("info") && !coldata.getJSONObject("info").isNull("max_processing_time")){
													standard1 = "最大处理时间：" + coldata.getJSONObject("info").getString("max_processing_time") + "ms";
												}
												break;
											case 174:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("processing_time_sec_avg")){
													standard1 = "平均处理时间：" + coldata.getJSONObject("data").getJSONObject("data").getString("processing_time_sec_avg") + "ms";
												}
												break;
											case 175:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("request_count_sec_avg")){
													standard1 = "每秒请求数：" + coldata.getJSONObject("data").getJSONObject("data").getString("request_count_sec_avg");
												}
												break;
											case 176:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("bytes_received_sec_avg")){
													standard1 = "每秒入流量：" + coldata.getJSONObject("data").getJSONObject("data").getString("bytes_received_sec_avg") + "kb/s";
												}
												break;
											case 177:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("bytes_sent_sec_avg")){
													standard1 = "每秒出流量：" + coldata.getJSONObject("data").getJSONObject("data").getString("bytes_sent_sec_avg") + "kb/s";
												}
												break;
											default:
												break;
											}
											switch(stan2){
											case 170:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("free_memory_avg")){
													standard2 = "JVM可使用内存：" + coldata.getJSONObject("data").getJSONObject("data").getString("free_memory_avg") + "MB";
												}
												break;
											case 171:
												if(!coldata.isNull("info") && !coldata.getJSONObject("info").isNull("total_memory")){
													standard2 = "JVM所有使用内存：" + coldata.getJSONObject("info").getString("total_memory") + "MB";
												}
												break;
											case 172:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("cur_thread_b_avg")){
													standard2 = "当前繁忙线程数：" + coldata.getJSONObject("data").getJSONObject("data").getString("cur_thread_b_avg");
												}
												break;
											case 173:
												if(!coldata.isNull("info") && !coldata.getJSONObject("info").isNull("max_processing_time")){
													standard2 = "最大处理时间：" + coldata.getJSONObject("info").getString("max_processing_time") + "ms";
												}
												break;
											case 174:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("processing_time_sec_avg")){
													standard2 = "平均处理时间：" + coldata.getJSONObject("data").getJSONObject("data").getString("processing_time_sec_avg") + "ms";
												}
												break;
											case 175:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("request_count_sec_avg")){
													standard2 = "每秒请求数：" + coldata.getJSONObject("data").getJSONObject("data").getString("request_count_sec_avg");
												}
												break;
											case 176:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("bytes_received_sec_avg")){
													standard2 = "每秒入流量：" + coldata.getJSONObject("data").getJSONObject("data").getString("bytes_received_sec_avg") + "kb/s";
												}
												break;
											case 177:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("bytes_sent_sec_avg")){
													standard2 = "每秒出流量：" + coldata.getJSONObject("data").getJSONObject("data").getString("bytes_sent_sec_avg") + "kb/s";
												}
												break;
											default:
												break;
											}
										}catch(Exception e){
											e.printStackTrace();
											CLog.e(TAG, "setCollectProject-----service.tamcat-----错误信息："+e.toString());
											standard1 = "JVM可使用内存：-";
											standard2 = "JVM所有使用内存：-";
										}
										
									}else if(task_type.equals("mongodb")){
										// MongoDB codes are 140 to 142 (connections, lock ratio
										// and page faults), all taken from
										// collect_task_status.data.data.
										try{
											standard1 = "当前连接数：-";
											standard2 = "锁定时间比例：-";
											switch(stan1){
											case 140:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("connections_current_avg")){
													standard1 = "当前连接数：" + coldata.getJSONObject("data").getJSONObject("data").getString("connections_current_avg");
												}
												break;
											case 141:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("globalLock_ratio_avg")){
													standard1 = "锁定时间比例：" + coldata.getJSONObject("data").getJSONObject("data").getString("globalLock_ratio_avg");
												}
												break;
											case 142:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("page_faults_sec_avg")){
													standard1 = "分页次数：" + coldata.getJSONObject("data").getJSONObject("data").getString("page_faults_sec_avg");
												}
												break;
											default:
												break;
											}
											switch(stan2){
											case 140:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("connections_current_avg")){
													standard2 = "当前连接数：" + coldata.getJSONObject("data").getJSONObject("data").getString("connections_current_avg");
												}
												break;
											case 141:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("globalLock_ratio_avg")){
													standard2 = "锁定时间比例：" + coldata.getJSONObject("data").getJSONObject("data").getString("globalLock_ratio_avg");
												}
												break;
											case 142:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("page_faults_sec_avg")){
													standard2 = "分页次数：" + coldata.getJSONObject("data").getJSONObject("data").getString("page_faults_sec_avg");
												}
												break;
											default:
												break;
											}
										}catch(Exception e){
											e.printStackTrace();
											CLog.e(TAG, "setCollectProject-----service.mongodb-----错误信息："+e.toString());
											standard1 = "当前连接数：-";
											standard2 = "锁定时间比例：-";

										}
										
									}else if(task_type.equals("redis")){
										// Redis codes are 150 (connected clients) and 151 (used
										// memory in MB). Any error resets both lines to their "-"
										// placeholders.
										try{
											standard1 = "链接客户数：-";
											standard2 = "已占用内存数：-";
											switch(stan1){
											case 150:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("connected_clients_avg")){
													standard1 = "链接客户数：" + coldata.getJSONObject("data").getJSONObject("data").getString("connected_clients_avg");
												}
												break;
											case 151:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("used_memory_avg")){
													standard1 = "已占用内存数：" + coldata.getJSONObject("data").getJSONObject("data").getString("used_memory_avg") + "MB";
												}
												break;
											default:
												break;
											}
											switch(stan2){
											case 150:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("connected_clients_avg")){
													standard2 = "链接客户数：" + coldata.getJSONObject("data").getJSONObject("data").getString("connected_clients_avg");
												}
												break;
											case 151:
												if(!coldata.isNull("data") &&
														!coldata.getJSONObject("data").isNull("data") &&
														!coldata.getJSONObject("data").getJSONObject("data").isNull("used_memory_avg")){
													standard2 = "已占用内存数：" + coldata.getJSONObject("data").getJSONObject("data").getString("used_memory_avg") + "MB";
												}
												break;
											default:
												break;
											}
										}catch(Exception e){
											e.printStackTrace();
											CLog.e(TAG, "setCollectProject-----service.redis-----错误信息："+e.toString());
											standard1 = "链接客户数：-";
											standard2 = "已占用内存数：-";
										}
									}
								}
							}
						
						// Service items get sort "2", and their status text comes from
						// last_check_status_str.
						colAdapter.addItem(
								led,
								serviceitem.getString("task_id"),
								serviceitem.getString("task_name"),
								serviceitem.getString("task_type"),
								serviceitem.getString("task_summary"),
								"2",//此收藏列表的项目种类 0：监控网站项目 1:监控服务器项目 2:服务性能项目
								serviceitem.getString("last_check_status_str"),
								standard1,
								standard2
								);
						collect_count++;
					}
    			}
    			
    			/**
				 * 监控服务器项目收藏
				 */
				if(json.getJSONArray(2).length() > 0){
					CLog.v(TAG, "setCollectProject----server.length>0------");
					// Server items have their own try. A failure here keeps the site and service
					// items already added, and collect_count still counts them.
					try{
						JSONArray serverjson = json.getJSONArray(2);
						for(int i = 0; i < serverjson.length(); i++){
							
							JSONObject serveritem = serverjson.getJSONObject(i);
							
							String led;
							led = serveritem.getString("status_led");
							if(led.equals("red")){
								led = R.drawable.task_item_led_error+"";
							}else if(led.equals("yellow")){
								led = R.drawable.task_item_led_warning+"";
							}else if(led.equals("green")){
								led = R.drawable.task_item_led_normal+"";
							}else if(led.equals("nostate")){
								led = R.drawable.task_item_led_no_state+"";
							}else if(led.equals("")){
								led = R.drawable.java_led_grey+"";
							}else{
								led = R.drawable.task_item_led_no_state+"";
							}
							
							
							/**
							 * 2项监控指标
							 */
							CLog.v(TAG, "setCollectProject----开始处理两个指标------");
							
							// Index 0 and index 1 select the first and second entries of the
							// server's collect_task_status array, one per metric line.
							String standard1 = getServerStandard(serveritem,0);
							CLog.v(TAG, "setCollectProject----standard1------"+standard1);
							
							String standard2 = getServerStandard(serveritem,1);
							CLog.v(TAG, "setCollectProject----standard2------"+standard2);

	    					colAdapter.addItem(
	    							led,
	    							serveritem.getString("server_id"),
	    							serveritem.getString("server_name"),
	    							serveritem.getString("server_systype_str"),
	    							serveritem.getString("server_ip"),
	    							"1",//此收藏列表的项目种类 0：监控网站项目 1:监控服务器项目 2:服务性能项目
	    							serveritem.getString("status_str"),
	    							standard1,
	    							standard2
	    							);
							collect_count++;
						}
					}catch(Exception e){
						e.printStackTrace();
						CLog.v(TAG, "setCollectProject----server------错误信息："+e.toString());
					}

				}
    			
    		}
    		
    		
    		
    		// collect_count counts only items actually added. An array of three empty sub-arrays
    		// therefore ends in setCollectEmpty, like an empty response.
    		if(collect_count > 0){
				CLog.v(TAG, "setCollectProject----collect_count>0------");
				colListView.setVisibility(View.VISIBLE);
				colProjectNone.setVisibility(View.GONE);
				colListView.setFocusable(false);
				colListView.setAdapter(colAdapter);	
				// The list sits inside a scroll view, so its height is set to the measured total
				// of its rows rather than left to the list. This call runs only when at least one
				// row exists.
				setCollectHeight(colAdapter.list.size());

			}else{
				CLog.v(TAG, "setCollectProject----collect_count<=0---设置为空---");
				setCollectEmpty();
			}
    		
		}catch(Exception e){
			// Any parse failure outside the inner catches empties the whole favourites section,
			// including items already added this round.
			e.printStackTrace();
			CLog.e(TAG, "setCollectProject------错误信息："+e.toString());
			setCollectEmpty();
		
		}
		
	}
	
	
	/**
	 * 获取服务器状态指标转换
	 * @param item
	 * @param index
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String getServerStandard(JSONObject item,Integer index){
		// Builds one metric line for a server from collect_task_status[index]. It returns "" when
		// the array is null, empty or shorter than index + 1, when the entry's key is not one of
		// the handled kinds, or on any exception.
		String s = "";
		try{
			if(!item.isNull("collect_task_status")){
				JSONArray cts = item.getJSONArray("collect_task_status");
				if(cts.length() > 0){
					if(cts.length() > index){
						CLog.v(TAG, "getServerStandard------cts.length > index-----cts.length:"+cts.length());
						JSONObject obj = cts.getJSONObject(index);
						// Each entry is an object with one key that names the metric kind. Its
						// value holds the standard code and the readings. Only the first key the
						// iterator returns is used.
						if (obj.keys().hasNext()) {
							String keyStr = obj.keys().next().toString();
							JSONObject stobj = obj.getJSONObject(keyStr);
							// A missing standard code becomes 0, which yields "-" for every kind.
							int stan = stobj.optInt("standard", 0);
							CLog.v(TAG, "getServerStandard------standard-----"+stan+"------");
							if(stan == 0){
								s = "-";
								CLog.v(TAG, "getServerStandard------standard转换错误-----");
								return s;
							}else if(keyStr.equals("cpu") || keyStr.equals("cpu_windows")){
								CLog.v(TAG, "getServerStandard------cpu/cpu_windows-----");
								
								// Codes 10 and 20 show the current CPU percentage, and 11 and 21
								// the day's percentage. Any other code gives the day label with no
								// value.
								switch(stan){
								case 10:
									s = "当前cpu使用率：" + stobj.optString("cpu_used_percent", "") + "%";
									break;
								case 11:
									s = "当日cpu使用率：" + stobj.optString("cpu_used_percent_day", "") + "%";
									break;
								case 20:
									s = "当前cpu使用率：" + stobj.optString("cpu_used_percent", "") + "%";
									break;
								case 21:
									s = "当日cpu使用率：" + stobj.optString("cpu_used_percent_day", "") + "%";
									break;
								default:
									s = "当日cpu使用率：";
								}
							}else if(keyStr.equals("mem") || keyStr.equals("mem_windows")){
								CLog.v(TAG, "getServerStandard------mem/mem_windows-----");

								// Every memory code shows the same current usage percentage.
								switch(stan){
								case 40:
									s = "当前内存使用率：" + stobj.optString("mem_used_percent", "") + "%";
									break;
								case 41:
									s = "当前内存使用率：" + stobj.optString("mem_used_percent", "") + "%";
									break;
								default:
									s = "当前内存使用率：" + stobj.optString("mem_used_percent", "") + "%";
								}
							}else if(keyStr.equals("procsum")){
								CLog.v(TAG, "getServerStandard------procsum-----");

								switch(stan){
								case 90:
									s = "当前系统进程数：" + stobj.optString("sum", "");
									break;
								default:
									s = "当前系统进程数：" + stobj.optString("sum", "");
								}
							}else if(keyStr.equals("load")){
								CLog.v(TAG, "getServerStandard------load-----");

								// The load average shown is picked with Random, so successive
								// refreshes may label and show different load figures for the same
								// server.
								String[] loadtype = {"load_1","load_5","load_15"};//负载
								 Random random = new Random();
							     int type = random.nextInt(2);
						         switch(type){
						         	case 0:
						         		s = "最近1分钟平均负载：" + stobj.optString(loadtype[type].toString(), "");
						         		break;
						         	case 1:
						         		s = "最近5分钟平均负载：" + stobj.optString(loadtype[type].toString(), "");
						         		break;
						         	case 2:
						         		s = "最近15分钟平均负载：" + stobj.optString(loadtype[type].toString(), "");
						         		break;
						         	default:
						         		s = "最近1分钟平均负载：" + stobj.optString("load_1", "");
						         }
							}else if(keyStr.equals("diskio")){
								CLog.v(TAG, "getServerStandard------diskio-----");

								if(!stobj.isNull("last_data")){
									CLog.v(TAG, "getServerStandard------diskio-----last_data存在-----");

									JSONObject lastdata = stobj.getJSONObject("last_data");
									if(lastdata.length() > 0){
										CLog.v(TAG, "getServerStandard------diskio-----last_data存在自项-----");

										String[] datatype = {"rb","wb"};
							            Random random = new Random();
							            int type = random.nextInt(1);
							            CLog.v(TAG, "getServerStandard------diskio-----type:"+type+"--------");
							            // Across all devices in last_data, the unit suffix is
							            // stripped and the largest rate is kept; a value that does
							            // not parse counts as 0. Example: 12.5KB/s and 3KB/s give
							            // a maximum of 12.5.
							            double datamax = 0;
							            for(Iterator it = lastdata.keys();it.hasNext();){ 
							            	String ititem = it.next().toString();
							            	JSONObject last = lastdata.getJSONObject(ititem);
							            	String data = last.getString(datatype[type].toString());
							            	data = data.replace("KB/s", "");
							            	double dl;
							            	try{
							            		dl = Double.parseDouble(data);
							            	}catch(Exception e){
							            		e.printStackTrace();
							            		dl = 0;
												CLog.e(TAG, "setServerStandard-----diskio----string转换double错误信息："+e.toString());
							            	}
							            	if (datamax < dl){
							            		datamax = dl;
							            	}
							            }
							            if(datatype[type].toString().equals("rb")){
							            	s = "磁盘读取速率最大值：" + datamax + "KB/s";
							            	
							            }else{
							            	s = "磁盘写入速率最大值：" + datamax + "KB/s";
							            }
									}else{
										s = "磁盘读取速率：";
									}
								}else{
									s = "磁盘读取速率：";
								}
							}else if(keyStr.equals("diskstore")){
								CLog.v(TAG, "getServerStandard------diskstore-----");

								if(!stobj.isNull("tmp")){
									JSONObject diskstore = stobj.getJSONObject("tmp");
									if(diskstore.length() > 0){
										CLog.v(TAG, "getServerStandard------diskstore-----tmp存在子项-----length:"+diskstore.length());

										// The largest used_percent across the tmp entries is
										// shown. Example: 35.5 and 72.0 give 磁盘空间使用率最大值：72.0%. An
										// entry without used_percent counts as 0.
										double datamax = 0;
							            for(Iterator it = diskstore.keys();it.hasNext();){ 
							            	String ititem = it.next().toString();
							            	CLog.v(TAG, "getServerStandard------diskstore-----while-----"+ititem);

							            	JSONObject disk = diskstore.getJSONObject(ititem);
							            	
							            	double dl = disk.optDouble("used_percent", 0);
							            	CLog.v(TAG, "getServerStandard------diskstore-----dl-----"+dl);
							            	
							            	if (datamax < dl){
							            		datamax = dl;
							            	}
							            }
							            s = "磁盘空间使用率最大值：" + datamax + "%";
									}else{
										s = "磁盘空间使用率：";
									}
								}else{
									s = "磁盘空间使用率：";
								}
							}else if(keyStr.equals("netio")){
								CLog.v(TAG, "getServerStandard------netio-----");

								if(!stobj.isNull("last_data")){
									CLog.v(TAG, "getServerStandard------netio-----last_data存在-----");

									JSONObject lastdata = stobj.getJSONObject("last_data");
									if(lastdata.length() > 0){
										CLog.v(TAG, "getServerStandard------netio-----last_data存在自项-----");

										String[] datatype = {"in","out"};
										Random random = new Random();
							            int type = random.nextInt(1);
							            CLog.v(TAG, "getServerStandard------netio-----type:"+type+"--------");
							            // Works like the disk I/O case, except that the Mbps
							            // suffix is stripped before parsing and the largest rate
							            // across all interfaces is kept.
							            double datamax = 0;
							            for(Iterator it = lastdata.keys();it.hasNext();){ 
							            	String ititem = it.next().toString();
							            	JSONObject last = lastdata.getJSONObject(ititem);
							            	String data = last.getString(datatype[type].toString());
							            	data = data.replace("Mbps", "");
							            	double dl;
							            	try{
								            	dl = Double.parseDouble(data);
								            }catch(Exception e){
								            	e.printStackTrace();
								            	dl = 0;
												CLog.e(TAG, "setServerStandard-----netio----string转换double错误信息："+e.toString());
								            }
							            	if (datamax < dl){
							            		datamax = dl;
							            	}
							            }
							            if(datatype[type].toString().equals("in")){
							            	s = "网卡流入速率最大值：" + datamax + "Mbps";
							            	
							            }else{
							            	s = "网卡流出速率最大值：" + datamax + "Mbps";
							            }
									}else{
										s = "网卡流入速率：";
									}
								}else{
									s = "网卡流入速率：";
								}
							}
						}
					}
				}
			}
			// s is still "" here if no kind matched or the array was too short for index.
			return s;
			
			
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "getServerStandard-----错误信息："+e.toString());
		}
		return "";
	}

	/**
	 * 处理最近警告数据项目并显示到listview
	 * 从LED判断图标
	 * @param json
	 */
	private void setRecentAlarm(JSONArray json){
		// Fills the recent-alarm list from the response array. Any missing key on any item
		// (server_id included) makes getString throw, and the catch replaces the whole section
		// with the empty image.
		String led = "";
		try{
			home_warning_layout.setVisibility(View.VISIBLE);
			CLog.v(TAG, "setRecentAlarm------开始解析数据-------");

    		if(recAdapter == null){
    			recAdapter = new RecentAlarmAdapter();
    		}
    		// A fresh list on each call stops rows from earlier refreshes from staying in the
    		// list.
    		recAdapter.list = null;
    		recAdapter.list = new ArrayList<Map<String, String>>();
    		
			for(int i = 0 ; i < json.length(); i++){
					
				JSONObject item = json.getJSONObject(i);
				
				led = item.getString("led");
				if(led.equals("red")){
					led = R.drawable.task_item_led_error+"";
				}else if(led.equals("yellow")){
					led = R.drawable.task_item_led_warning+"";
				}else if(led.equals("green")){
					led = R.drawable.task_item_led_normal+"";
				}else if(led.equals("nostate")){
					led = R.drawable.task_item_led_no_state+"";
				}else if(led.equals("")){
					led = R.drawable.java_led_grey+"";
				}else{
					led = R.drawable.task_item_led_no_state+"";
				}
				// msg_time appears to be in seconds: three zeros are appended to make milliseconds
				// before formatting, so 60 becomes 60000.
				recAdapter.addItem(
						led,
						item.getString("task_name"),
						item.getString("task_type"),
						DateTimeUtil.getStringToDateTime(item.getString("msg_time")+"000"),
						item.getString("msg_content"),
						item.getString("task_id"),
						item.getString("led_tips"),
						item.getString("task_sort"),
						item.getString("server_id")
						);
			}
			
			CLog.v(TAG,"-------recAdapter.size:"+recAdapter.list.size()+"--------");

			// Shows the list and hides the empty image. This path runs only for a non-empty
			// response, so the height call below always sees at least one row.
			recListView.setVisibility(View.VISIBLE);
			recAlarmNone.setVisibility(View.GONE);
			recListView.setFocusable(false);
			recListView.setAdapter(recAdapter);
			setRecentHeight(recAdapter.list.size());

		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "setRecentAlarm---------错误信息："+e.toString());
			setRecentEmpty();
		}
		
	}
	
	
	/**
	 * Used when recent alarms are empty, failed or unparsable. The section stays visible and shows
	 * its empty-state image in place of the list.
	 */
	private void setRecentEmpty(){
		try{
			home_warning_layout.setVisibility(View.VISIBLE);
			CLog.v(TAG, "setRecentEmpty--------开始设置暂无数据------");

			recListView.setVisibility(View.GONE);
			if(recAdapter != null){
				recAdapter.list = null;
				// The adapter is detached only if rows are on screen, so the hidden list does not
				// keep rows from the earlier list. setRecentAlarm gives the adapter a fresh list
				// before the next fill.
				if(recListView.getChildCount() > 0){
					recListView.setAdapter(null);// 列表行随适配器一起清除（ListView 不支持 removeAllViews）
				}
			}
			recAlarmNone.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "setRecentEmpty------错误信息："+e.toString());
		}
	}
	
	/**
	 * Mirrors setRecentEmpty for favourites. If that fails, the catch still hides the list and
	 * shows the empty image.
	 */
	private void setCollectEmpty(){
		try{
			home_my_collection_layout.setVisibility(View.VISIBLE);
			CLog.v(TAG, "setCollectEmpty--------开始设置暂无数据------");

			colListView.setVisibility(View.GONE);
			if(colAdapter != null){
				colAdapter.list = null;
				if(colListView.getChildCount() > 0){
					colListView.setAdapter(null);
				}
			}
			colProjectNone.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "setCollectEmpty------错误信息："+e.toString());
			colListView.setVisibility(View.GONE);
			colProjectNone.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		// Set before super.onDestroy so any reply that arrives afterwards is dropped by
		// onRequestFinish.
		isDestoryed = true;
		
		super.onDestroy();
	}
	
	/**
     * 最近警告listview设置高度
     */
    public void setRecentHeight(int count){
    	try{
	    	// Each row is built with getView and measured at its natural size. measure(0, 0)
	    	// passes an UNSPECIFIED spec, so the row reports the height it wants.
	    	int totalheight = 0;
	    	for (int i = 0; i < count; i++) {
	    		View item = recAdapter.getView(i, null, recListView);
	    		item.measure(0, 0);// 计算子项View 的宽高
	    		totalheight += item.getMeasuredHeight();// 统计所有子项的总高度
	    	}
    		int height = count*240+1;
    		CLog.v(TAG, "setRecentHeight------height:"+height+"--------");
    		
    		ViewGroup.LayoutParams param = recListView.getLayoutParams();
    		// The height is the sum of the row heights plus one divider between each pair of rows.
    		// Example: three rows of 120 px and 2 px dividers give 364 px.
    		param.height = totalheight + recListView.getDividerHeight() * (count - 1);// listView.getDividerHeight()获取子项间分隔符占用的高度 listView.getCount()-1个盒子间有间隔
    		recListView.setLayoutParams(param);
    			
    	}catch(Exception e){
    		e.printStackTrace();
    		CLog.e(TAG, "RecentAlarmAdapter----setHeight-----错误信息："+e.toString());
    	}
    }
	
	/**
     * 收藏数据listview设置高度
     */
    public void setCollectHeight(int count){
    	try{
    		// Same measurement as setRecentHeight, applied to the favourites list and its adapter.
    		// It is called only when collect_count is positive.
    		int totalheight = 0;
        	for (int i = 0; i < count; i++) {
        		View item = colAdapter.getView(i, null, colListView);
        		item.measure(0, 0);// 计算子项View 的宽高
        		totalheight += item.getMeasuredHeight();// 统计所有子项的总高度
        	}
    		int height = count*240+1;
    		CLog.v(TAG, "setRecentHeight------height:"+height+"--------");
    		
    		ViewGroup.LayoutParams param = colListView.getLayoutParams();
    		param.height = totalheight + colListView.getDividerHeight() * (count - 1);// listView.getDividerHeight()获取子项间分隔符占用的高度 listView.getCount()-1个盒子间有间隔
    		colListView.setLayoutParams(param);
    		
    	}catch(Exception e){
    		e.printStackTrace();
    		CLog.e(TAG, "setCollectHeight------错误信息："+e.toString());
    	}
    }

	/**
	 * Called by the host screen to show the home title and hide the left button of the shared
	 * title bar.
	 */
	public void updateTitle(View titleView) {
		((TextView)titleView.findViewById(R.id.titleTextView)).setText(MainApplication.getInstance().getResources().getString(R.string.bottom_menu_home_title));
		titleView.findViewById(R.id.leftButton).setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * 首页异步请求返回值处理
	 */
	@Override
	public void onRequestFinish(final BaseRequest request,final JSONObject result,final int state) {
		try{
			// Replies are dropped entirely once the fragment is destroyed, including the spinner
			// release at the end.
			if(!isDestoryed){
				
				// Dispatch compares exact classes, so a subclass of one of these request types
				// matches no branch and is not counted.
				if (request.getClass() == HomeUserInfoRequest.class) {
					// The counter rises whatever the state is, so failed replies still help
					// release the spinner.
					if(roundRequests.remove(request)) finishMark++;
	    				try{
		    				if(state == 200){
		    					CLog.v(TAG, "onRequestFinish-----HomeUserInfoRequest-----开始解析数据--------");

		    					JSONObject json = result.getJSONObject("response");
		    					// An empty response object leaves the user info block as it was.
		    					// Unlike the two list sections, it is not cleared.
		    					if(json.length() > 0){
		    						setUserInfo(json);
								}else{
									CLog.v(TAG, "onRequestFinish-----HomeUserInfoRequest-----response.length<0--------");
								}
		    				}else{
		    					CLog.v(TAG, "onRequestFinish-----HomeUserInfoRequest------state!=200-------");
		    				}
	    				}catch(Exception e){
	    					e.printStackTrace();
	    					CLog.e(TAG, "onRequestFinish------HomeUserInfoRequest------错误信息："+e.toString());
	    				}
					}else if (request.getClass() == TodayAlarmSumRequest.class) {
						if(roundRequests.remove(request)) finishMark++;
	    				try{
		    				if(state == 200){
		    					JSONObject todayArray = result.getJSONObject("response");
	    					
		    					if(todayArray.length() > 0){
		    						setTodayAlarm(todayArray);
								}else{
									CLog.v(TAG, "onRequestFinish-----TodayAlarmSumRequest-----todayArray.length<=0------");

								}
		    				}else{
		    					CLog.v(TAG, "onRequestFinish-----TodayAlarmSumRequest-----获取数据异常------");
		    				}
	    				}catch(Exception e){
	    					e.printStackTrace();
	    					CLog.e(TAG, "onRequestFinish------TodayAlarmSumRequest-------错误信息："+e.toString());
	    				}
					}else if (request.getClass() == CollectProjectListRequest.class) {
						if(roundRequests.remove(request)) finishMark++;
	    				try{
		    				if(state == 200){
		    					JSONArray collectArray = result.getJSONArray("response");
		    				
		    					// For favourites, an empty array, a non-200 state or any parse
		    					// error all end in the empty-state image.
		    					if(collectArray.length() > 0){
		    						setCollectProject(collectArray);
								}else{
									CLog.v(TAG, "onRequestFinish-----CollectProjectListRequest-----todayArray.length<=0------");

									setCollectEmpty();
								}
		    				}else{
		    					CLog.v(TAG, "onRequestFinish-----CollectProjectListRequest-----获取数据异常------");

		    					setCollectEmpty();

		    				}
	    				}catch(Exception e){
	    					e.printStackTrace();
	    					CLog.e(TAG, "onRequestFinish------CollectProjectListRequest-------错误信息："+e.toString());
	    					setCollectEmpty();
	    				}
					}else if (request.getClass() == RecentAlarmProjectRequest.class) {
						if(roundRequests.remove(request)) finishMark++;
	    				try{
	    					if(state == 200){
		    					JSONArray json = result.getJSONArray("response");
		    					// Recent alarms use the same rule: only a non-empty array with
		    					// state 200 is drawn as a list.
		    					if(json.length() > 0){
		    						setRecentAlarm(json);
								}else{
									setRecentEmpty();									
								}
		    				}else{
		    					setRecentEmpty();
		    				}
	    				}catch(Exception e){
	    					e.printStackTrace();
	    					CLog.e(TAG, "onRequestFinish------RecentAlarmProjectRequest-----错误信息："+e.toString());
	    					setRecentEmpty();
	    				}
					}
					// finishMark is raised once by each of the current round's four request
					// callbacks, whatever their state. The pull-to-refresh spinner is released only
					// after the fourth response of the round has arrived.
					if(finishMark >= 4){
						refreshScrollView.onRefreshComplete();
						
						// Checked only on the reply that completes the round, using that reply's
						// own state and message.
						if(state == 9999){
							CLog.v(TAG, "onRequestFinish--------state:9999------message:"+result.getString("message"));
							
							MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
						}
					}
			
			
			}
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish--------错误信息："+e.toString());
		}
		
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 我的收藏adapter
	 */
	class CollectProjectAdapter extends BaseAdapter {
    	
		/**
		 * The fragment swaps or nulls this list directly. getCount and getItem read it as is, so
		 * it must be non-null while the adapter is attached to the ListView.
		 */
		List<Map<String, String>> list = null;
		
		public CollectProjectAdapter(){
			list = new ArrayList<Map<String, String>>();
		}

		
		/**
		 * Stores every value as a string under fixed keys that getView and the favourite click
		 * handler read back.
		 */
		public void addItem(
				String led,
				String task_id,
				String task_name,
				String task_type,
				String task_summary,
				String task_sort,
				String led_tips,
				String standard1,
				String standard2
				) {
			try{
				Map<String, String> map = new HashMap<String, String>();
	        	map.put("led", led);// led状态
	        	map.put("task_id", task_id);// 警告项目id
	        	map.put("task_name", task_name);// 项目名称
	        	map.put("task_type", task_type);// 项目种类
	        	map.put("task_summary", task_summary);// 项目备注
	        	map.put("task_sort", task_sort);// 项目种类
	        	map.put("led_tips", led_tips);// 项目状态
	        	map.put("standard1", standard1);// 指标1
	        	map.put("standard2", standard2);// 指标2
	        	list.add(map);
			}catch(Exception e){
				e.printStackTrace();
				CLog.e(TAG, "CollectProjectAdapter----addItem-----错误信息："+e.toString());
			}
		}

		
		@Override
		public int getCount() {
			// Row positions index this list directly; getItemId returns the position itself.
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
			// Rows are inflated once and reused through the ViewHolder kept in the view's tag. A
			// failure leaves the row with whatever it showed before.
			ViewHolder mHolder;
			
			try{
				if (convertView == null) {
					convertView = LayoutInflater.from(HomeFragment.this.getActivity()).inflate(R.layout.collect_project_item, null);
		        	mHolder = new ViewHolder();
		        	mHolder.stateImageView = (ImageView) convertView.findViewById(R.id.stateImageView);
		        	mHolder.collect_item_txt_task_name = (TextView) convertView.findViewById(R.id.collect_item_txt_task_name);
		        	mHolder.collect_item_txt_task_type = (TextView) convertView.findViewById(R.id.collect_item_txt_task_type);
		        	mHolder.collect_item_txt_summary = (TextView) convertView.findViewById(R.id.collect_item_txt_summary);
		        	mHolder.collect_item_txt_standard1 = (TextView) convertView.findViewById(R.id.collect_project_txt_standard1);
		        	mHolder.collect_item_txt_standard2 = (TextView) convertView.findViewById(R.id.collect_project_txt_standard2);
		        	convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}


				Map<String, String> map = list.get(position);
				// led holds the drawable id as a decimal string, set in setCollectProject, so
				// parseInt gives the resource to draw.
				mHolder.stateImageView.setImageResource(Integer.parseInt(map.get("led").toString()));
				mHolder.collect_item_txt_task_name.setText(map.get("task_name").toString());
				mHolder.collect_item_txt_task_type.setText(map.get("task_type").toString());
				mHolder.collect_item_txt_summary.setText(map.get("task_summary").toString());
				mHolder.collect_item_txt_standard1.setText(map.get("standard1").toString());
				mHolder.collect_item_txt_standard2.setText(map.get("standard2").toString());
			}catch(Exception e){
				e.printStackTrace();
				CLog.e(TAG, "CollectProjectAdapter----getView-----错误信息："+e.toString());
			}
			return convertView;
		}
		
		public class ViewHolder{
			ImageView stateImageView;
			TextView collect_item_txt_task_name;
			TextView collect_item_txt_task_type;
			TextView collect_item_txt_summary;
			TextView collect_item_txt_standard1;//监控指标1
			TextView collect_item_txt_standard2;//监控指标2

		}
		
		
	}
	
	/**
     * 最近警告数据adapter
     */
    class RecentAlarmAdapter extends BaseAdapter {
    	
		/**
		 * setRecentAlarm replaces this list on each refresh and setRecentEmpty sets it to null.
		 */
		List<Map<String, String>> list = null;
		
		public RecentAlarmAdapter(){
			list = new ArrayList<Map<String, String>>();
		}

		
		public void addItem(
				String led,
				String taskname,
				String tasktype,
				String endtime,
				String msgcontent,
				String taskid,
				String ledtips,
				String tasksort,
				String serverid
				) {
			try{
				Map<String, String> map = new HashMap<String, String>();
	        	map.put("led", led);// led状态
	        	map.put("task_name", taskname);// 警告项目名称
	        	// For server alarms (tasksort "1") the row shows "server" as its type. The click
	        	// handler then opens ServerActivity without looking at task_type.
	        	if(tasksort.equals("1")){
		        	map.put("task_type", "server");// 警告项目种类
	        	}else{
	        		map.put("task_type", tasktype);// 警告项目种类
	        	}
	        	// Holds the formatted time from DateTimeUtil, which getView shows in the end-time
	        	// label.
	        	map.put("end", endtime);// 警告时间
	        	map.put("msg_content", msgcontent);// 警告内容
	        	map.put("task_id", taskid);// 警告项目id
	        	map.put("led_tips", ledtips);// 警告项目状态
	        	map.put("task_sort", tasksort);// 点击后进入列表的种类：0:监控网站项目  1:监控服务器项目 2:服务性能项目
	        	map.put("server_id", serverid);// 服务器id


	        	list.add(map);
			}catch(Exception e){
				e.printStackTrace();
				CLog.e(TAG, "RecentAlarmAdapter------addItem------错误信息："+e.toString());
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

		@Override
		public long getItemId(int position) {
			  return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try{
				ViewHolder mHolder;
				if (convertView == null) {
					// A null parent is passed to inflate, so the row uses the item layout's own
					// size and is not attached to the ListView here.
					convertView = LayoutInflater.from(HomeFragment.this.getActivity()).inflate(R.layout.recent_alarm_item, null);
					mHolder = new ViewHolder();
					mHolder.stateImageView = (ImageView) convertView.findViewById(R.id.stateImageView);
					mHolder.recent_item_txt_task_name = (TextView) convertView.findViewById(R.id.recent_item_txt_task_name);
					mHolder.recent_item_txt_task_type = (TextView) convertView.findViewById(R.id.recent_item_txt_task_type);
					mHolder.recent_item_txt_end_time = (TextView) convertView.findViewById(R.id.recent_item_txt_end_time);
					mHolder.recent_item_txt_content = (TextView) convertView.findViewById(R.id.recent_item_txt_content);
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}


				Map<String, String> map = list.get(position);
				mHolder.stateImageView.setImageResource(Integer.parseInt(map.get("led").toString()));
				mHolder.recent_item_txt_task_name.setText(map.get("task_name").toString());
				mHolder.recent_item_txt_task_type.setText(map.get("task_type").toString());
				mHolder.recent_item_txt_end_time.setText(map.get("end").toString());
				mHolder.recent_item_txt_content.setText(map.get("msg_content").toString());
			}catch(Exception e){
				e.printStackTrace();
				CLog.e(TAG, "RecentAlarmAdapter-----getView------错误信息："+e.toString());
			}
			return convertView;
		}
		
		public class ViewHolder{
			ImageView stateImageView;
			TextView recent_item_txt_task_name;
			TextView recent_item_txt_task_type;
			TextView recent_item_txt_end_time;
			TextView recent_item_txt_content;
		}
	}
	
	/**
	 * Caches the eighteen today-alarm views so they are looked up only once per fragment view.
	 */
	public class TodayAlarmViewHolder {
		ProgressBar probar_server_warn;
		ProgressBar probar_server_total;
		ProgressBar probar_service_total;
		ProgressBar probar_service_warn;
		ProgressBar probar_site_total;
		ProgressBar probar_site_warn;
		TextView txt_bar_server_total;
		TextView txt_bar_server_warn;
		TextView txt_bar_service_total;
		TextView txt_bar_service_warn;
		TextView txt_bar_site_total;
		TextView txt_bar_site_warn;
		TextView txt_server_total;
		TextView txt_server_warn;
		TextView txt_site_total;
		TextView txt_site_warn;
		TextView txt_service_total;
		TextView txt_service_warn;
	}
}
