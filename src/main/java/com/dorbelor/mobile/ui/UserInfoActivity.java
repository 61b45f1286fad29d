/*
 * Loads the signed-in account's package and quota data from the server and draws it as text, bars
 * and a ring on a pull-to-refresh screen. onCreate runs init, which binds every view once into the
 * ViewHolder, reads the stored edition string and wires the pull listener to loadUserInfo. Three
 * hundred milliseconds later it calls setRefreshing. UserInfoRequest reports back through
 * onRequestFinish, which stops the refresh spinner and passes the "response" object to setData.
 * setData fills or hides each section, and warn_count decides when a bar turns orange.
 */
package com.dorbelor.mobile.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.UserInfoRequest;
import com.dorbelor.mobile.sp.UserInfoSP;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;
import com.dorbelor.mobile.ui.widget.RoundProgressBar;
import com.dorbelor.mobile.util.BaseActivity;

import org.json.JSONObject;

/**
 * Implements RequestCallback so that a UserInfoRequest started with this activity as its callback
 * returns its result to onRequestFinish.
 */
public class UserInfoActivity extends BaseActivity implements
		RequestCallback {
	private ImageButton imgBtn_userinfo_back;
	/**
	 * Besides starting loads through its listener, this view is told in onRequestFinish that the
	 * refresh is complete, so the spinner stops after each response.
	 */
	PullToRefreshScrollView refreshScrollView = null;
	/**
	 * Tag passed to every CLog call in this class.
	 */
	private final static String TAG = "UserInfoRequest";
	
	/**
	 * Set in onDestroy and read in onRequestFinish, so a response that arrives after the screen is
	 * gone does not touch its views.
	 */
	boolean isDestoryed = false;
	/**
	 * Filled once by loadHolder. If a lookup there throws partway, the holder stays non-null with
	 * some fields unset, and the null check in loadHolder stops any later call from retrying.
	 */
	private ViewHolder mHolder = null;
	/**
	 * Threshold of remaining units at or below which a quota bar is drawn orange instead of blue.
	 * For example, allow 20 and created 15 leave 5, which turns the bar orange. The unify per-type
	 * bars use a strict comparison, so 5 left stays blue there.
	 */
	private int warn_count = 5;
	/**
	 * Edition text read from UserInfoSP once during init, not taken from the response. setData
	 * uses it only to decide whether the balance line shows for a non-free account.
	 */
	private String editionStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be inflated before init, because every findViewById in loadHolder and
		// init searches this content view.
		setContentView(R.layout.user_info_activity);
		init();
	}
	
	/**
	 * Binds views, reads the stored edition and wires listeners. Any exception here is only
	 * printed, so a missing view leaves the screen partly wired rather than crashing.
	 */
	private void init() {
		try{
			loadHolder();
			// Read before any request is made, so setData always compares against the value stored
			// at screen creation, even across later pulls.
			editionStr = getEditionStr();
			imgBtn_userinfo_back = (ImageButton) findViewById(R.id.imgBtn_userinfo_back);
			refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
			// This listener is the only caller of loadUserInfo, so each pull sends a fresh request
			// and the first load depends on the delayed setRefreshing below reaching it.
			refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
							loadUserInfo();
						}
				});

			imgBtn_userinfo_back.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							// Back closes the screen without waiting for an outstanding request;
							// isDestoryed then keeps that late response away from the views.
							UserInfoActivity.this.finish();
						}
			});
			// set refresh
			new Handler().postDelayed(new Runnable() {
				// The Handler was created on the thread running onCreate, so this runs on the UI
				// thread 300 ms later, after init has attached the refresh listener.
				public void run() {
					refreshScrollView.setRefreshing();
				}
			}, 300);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new UserInfoSP on each call and returns its stored edition string unchanged.
	 */
	private String getEditionStr(){
		UserInfoSP usrsp = new UserInfoSP(UserInfoActivity.this);
		String editionstr  = usrsp.getUsrEditionStr();
		return editionstr;
	}
	
	/**
	 * The null check means only the first call binds views. All lookups run against this
	 * activity's content view, so the ids must exist in user_info_activity.
	 */
	private void loadHolder(){
		try{
			if (mHolder == null) {
				mHolder = new ViewHolder();
				mHolder.layout_no_data = (LinearLayout)findViewById(R.id.layout_no_data);
				mHolder.layout_user_info = (LinearLayout)findViewById(R.id.layout_user_info);
				mHolder.user_info_txt_title = (TextView)findViewById(R.id.user_info_txt_title);

				mHolder.user_info_txt_remain = (TextView)findViewById(R.id.user_info_txt_remain);
				mHolder.user_info_txt_remain_days = (TextView)findViewById(R.id.user_info_txt_remain_days);
				mHolder.user_info_txt_remain_days_name = (TextView)findViewById(R.id.user_info_txt_remain_days_name);
				mHolder.user_info_txt_expire_date = (TextView)findViewById(R.id.user_info_txt_expire_date);
				mHolder.user_info_txt_balance = (TextView)findViewById(R.id.user_info_txt_balance);
				
				mHolder.user_info_txt_sms_num = (TextView)findViewById(R.id.user_info_txt_sms_num);
				mHolder.user_info_txt_monitor = (TextView)findViewById(R.id.user_info_txt_monitor);
				
				mHolder.user_info_round_bar = (RoundProgressBar) findViewById(R.id.user_info_round_bar);
				mHolder.user_info_bar_sms_num = (ProgressBar) findViewById(R.id.user_info_bar_sms_num);
				
				mHolder.user_info_layout_remain_days = (LinearLayout)findViewById(R.id.user_info_layout_remain_days);

				mHolder.user_info_layout_project = (LinearLayout)findViewById(R.id.user_info_layout_project);
				mHolder.user_info_layout_unify = (LinearLayout)findViewById(R.id.user_info_layout_unify);
				mHolder.user_info_unify_progressbar = (ProgressBar) findViewById(R.id.user_info_unify_progressbar);
				mHolder.user_info_unify_txt = (TextView)findViewById(R.id.user_info_unify_txt);
				mHolder.user_info_unify_progressbar_site = (ProgressBar) findViewById(R.id.user_info_unify_progressbar_site);
				mHolder.user_info_unify_txt_site = (TextView)findViewById(R.id.user_info_unify_txt_site);
				mHolder.user_info_unify_progressbar_server = (ProgressBar) findViewById(R.id.user_info_unify_progressbar_server);
				mHolder.user_info_unify_txt_server = (TextView)findViewById(R.id.user_info_unify_txt_server);
				mHolder.user_info_unify_progressbar_service = (ProgressBar) findViewById(R.id.user_info_unify_progressbar_service);
				mHolder.user_info_unify_txt_service = (TextView)findViewById(R.id.user_info_unify_txt_service);

				mHolder.user_info_layout_common = (LinearLayout)findViewById(R.id.user_info_layout_common);
				mHolder.user_info_layout_common_site = (LinearLayout)findViewById(R.id.user_info_common_layout_site);
				mHolder.user_info_common_progressbar_site = (ProgressBar) findViewById(R.id.user_info_common_progressbar_site);
				mHolder.user_info_common_txt_site = (TextView)findViewById(R.id.user_info_common_txt_site);
				mHolder.user_info_layout_common_server = (LinearLayout)findViewById(R.id.user_info_common_layout_server);
				mHolder.user_info_common_progressbar_server = (ProgressBar) findViewById(R.id.user_info_common_progressbar_server);
				mHolder.user_info_common_txt_server = (TextView)findViewById(R.id.user_info_common_txt_server);
				mHolder.user_info_layout_common_service = (LinearLayout)findViewById(R.id.user_info_common_layout_service);
				mHolder.user_info_common_progressbar_service = (ProgressBar) findViewById(R.id.user_info_common_progressbar_service);
				mHolder.user_info_common_txt_service = (TextView)findViewById(R.id.user_info_common_txt_service);
				
				mHolder.user_info_layout_webpage = (LinearLayout)findViewById(R.id.user_info_layout_webpage);
				mHolder.user_info_progressbar_webpage = (ProgressBar) findViewById(R.id.user_info_progressbar_webpage);
				mHolder.user_info_txt_webpage = (TextView)findViewById(R.id.user_info_txt_webpage);

				mHolder.user_info_layout_api = (LinearLayout)findViewById(R.id.user_info_layout_api);
				mHolder.user_info_progressbar_api = (ProgressBar) findViewById(R.id.user_info_progressbar_api);
				mHolder.user_info_txt_api = (TextView)findViewById(R.id.user_info_txt_api);
				
				mHolder.user_info_project_layout_nodata = (LinearLayout)findViewById(R.id.user_info_project_layout_nodata);
				
			}
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "loadHolder-------"+"错误信息：" + e.toString());
		}
	}
	
	/**
	 * Shows a non-cancelable notice whose only button closes both the dialog and this activity. It
	 * is used when the account has no package, so the user cannot stay on an empty screen.
	 */
	private void showDialog(String msg){
		try{
			final AlertDialog dlg = new AlertDialog.Builder(this, R.style.My_Theme_Dialog_Alert).create();
			// Because the dialog cannot be cancelled, back or an outside touch cannot dismiss it.
			// The button is the only way out, and it also finishes the activity.
			dlg.setCancelable(false);
			dlg.show();
			// The custom content is set only after show(), because an AlertDialog installs its own
			// layout when first shown and would replace content set earlier.
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_cell);
			TextView title = (TextView) window.findViewById(R.id.txt_dialog_title);
			title.setText("提示信息");
	    	TextView content = (TextView) window.findViewById(R.id.txt_dialog_content);
	    	content.setText(msg);
	    	Button buttonYes = (Button) window.findViewById(R.id.btn_dialog_close);
	    	buttonYes.setText("确定");
	    	buttonYes.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				dlg.dismiss();
	    				UserInfoActivity.this.finish();
	    			}
	    		});
		}catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "showDialog------"+"错误信息：" + e.toString());
		}
	}
	
	/**
	 * Fills every section from the response. The four getJSONObject calls require those sections,
	 * so a missing one throws into the catch below, which shows the no-data layout instead of the
	 * user info.
	 */
	private void setData(JSONObject json){
		try{
			JSONObject smsjson = json.getJSONObject("sms_quota");
			JSONObject monitorjson = json.getJSONObject("monitor_quota");
			JSONObject accjson = json.getJSONObject("account");
			JSONObject packjson = json.getJSONObject("package_quota");
			// optString turns a JSON null into the text "null", so this catches an account with no
			// package. It stops before any view is filled, and the dialog then closes the screen.
			String tit = accjson.optString("edition_str","");
			if(tit.equals("null")){
				showDialog("该账户尚未分配套餐，请稍后再试！");
				return;
			}
			mHolder.user_info_txt_title.setText(accjson.optString("edition_str","") );
			
			// The used count is clamped to the total. Total 100 with used 120 becomes 100/100, so
			// the bar and text never exceed the maximum.
			int total_sms = smsjson.getInt("total_edition_quota");
			int sms_used = smsjson.getInt("used_edition_sms");
			if(total_sms<sms_used){
				sms_used = total_sms;
			}
			mHolder.user_info_bar_sms_num.setMax(total_sms);
			mHolder.user_info_bar_sms_num.setProgress(sms_used);
			// For example, total 100 and used 96 leave 4, which is at most warn_count, so the bar
			// is orange. Used 90 leaves 10, so it stays blue.
			if (total_sms - sms_used <= warn_count) {
				mHolder.user_info_bar_sms_num.setProgressDrawable(getResources().getDrawable(R.drawable.bar_orange));
			} else {
				mHolder.user_info_bar_sms_num.setProgressDrawable(getResources().getDrawable(R.drawable.bar_blue));
			}
			mHolder.user_info_txt_sms_num.setText(sms_used  + "/" + total_sms);
			
			
			// The counts are compared as strings. When allow_num equals sys_num, only the system
			// count is shown. Otherwise the text shows the pool count and the allowed count.
			String mon_allow = monitorjson.getString("allow_num");
			String mon_sys = monitorjson.getString("sys_num");
			String mon_pool = monitorjson.getString("pool_num");
			if(mon_allow.equals(mon_sys)){
				mHolder.user_info_txt_monitor.setText("分布式监测点："+mon_sys+"个指定监测点中任选");
			}else{
				mHolder.user_info_txt_monitor.setText("分布式监测点："+mon_pool+"个指定监测点中任选"+mon_allow+"个");
			}
			// getString throws if edition_str is absent, but the earlier optString returning
			// "null" has already handled a JSON null. Only an exact match with this literal takes
			// the free branch.
			if(accjson.getString("edition_str").equals("免费版")){
				String expire_date = packjson.getString("expire_date_str");
				mHolder.user_info_txt_remain.setText(accjson.getString("edition_str"));
				// The free branch hides the day count and always draws a full green ring (100 of
				// 100), whatever days remain.
				mHolder.user_info_layout_remain_days.setVisibility(View.GONE);
				
				mHolder.user_info_round_bar.setCricleProgressColor(getResources().getColor(R.color.roundbar_green));
				mHolder.user_info_round_bar.setMax(100);
				mHolder.user_info_round_bar.setProgress(100);
				mHolder.user_info_txt_expire_date.setText("到期日：" + expire_date);
				String balance = accjson.getString("balance");
				// The free branch always shows the balance. The stored editionStr check below
				// applies only to paid accounts.
				mHolder.user_info_txt_balance.setVisibility(View.VISIBLE);
				mHolder.user_info_txt_balance.setText("余额：￥" + balance);
			}else{
				String expire_date = packjson.getString("expire_date_str");
				// A missing expire_date_days counts as 0, which takes the not-expired branch.
				// total_days is required and throws if absent.
				int expire_date_days = packjson.optInt("expire_date_days", 0);
				double total_days = packjson.getDouble("total_days");
				mHolder.user_info_txt_remain_days.setText(expire_date_days+"");
				// A negative day count means the package has lapsed. The day count is hidden and
				// the ring is drawn full and pink rather than showing a negative progress.
				if(expire_date_days<0){
					mHolder.user_info_txt_remain.setText("已过期");
					mHolder.user_info_layout_remain_days.setVisibility(View.GONE);
					mHolder.user_info_round_bar.setCricleProgressColor(getResources().getColor(R.color.roundbar_pink));
					mHolder.user_info_round_bar.setMax(100);
					mHolder.user_info_round_bar.setProgress(100);				
				}else{
					mHolder.user_info_txt_remain.setText("剩余");
					mHolder.user_info_layout_remain_days.setVisibility(View.VISIBLE);
					mHolder.user_info_round_bar.setCricleProgressColor(getResources().getColor(R.color.roundbar_green));
					// The double is truncated for the ring's maximum. total_days 365.9 gives a
					// maximum of 365, and 40 remaining days fill about 11 percent.
					mHolder.user_info_round_bar.setMax((int)total_days);
					mHolder.user_info_round_bar.setProgress(expire_date_days);
				}
				mHolder.user_info_txt_expire_date.setText("到期日：" + expire_date);
				
				String balance = accjson.getString("balance");
				// The balance text is written in both branches, but it is hidden when the stored
				// edition string matches this literal.
				if(editionStr.equals("企业版")){
					mHolder.user_info_txt_balance.setVisibility(View.GONE);
					mHolder.user_info_txt_balance.setText("余额：￥" + balance);
				}else{
					mHolder.user_info_txt_balance.setVisibility(View.VISIBLE);
					mHolder.user_info_txt_balance.setText("余额：￥" + balance);
				}
			}

			CLog.v(TAG, "setData------开始设置监控项目栏--------");

			// Counts the sections shown below. Every section is hidden first, so a refresh that
			// returns fewer sections does not leave earlier ones visible.
			int project_count = 0;
			mHolder.user_info_layout_project.setVisibility(View.GONE);//监控项目栏是否可见
			mHolder.user_info_layout_common.setVisibility(View.GONE);//普通版
			mHolder.user_info_layout_unify.setVisibility(View.GONE);//统一版

			mHolder.user_info_layout_common_site.setVisibility(View.GONE);//普通版网站
			mHolder.user_info_layout_common_server.setVisibility(View.GONE);//普通版服务器
			mHolder.user_info_layout_common_service.setVisibility(View.GONE);//普通版服务
			mHolder.user_info_project_layout_nodata.setVisibility(View.GONE);//没有数据
			
			mHolder.user_info_layout_webpage.setVisibility(View.GONE);//网页分析
			mHolder.user_info_layout_api.setVisibility(View.GONE);//API接口

			// isNull is true both for a missing key and for JSON null. Either way the account is
			// drawn with the separate site, server and service quotas; otherwise the single
			// unified quota is used.
			if (packjson.isNull("account_quota")) {
				CLog.v(TAG, "setData------监控项目栏-------普通版账户--------");
				// Counts only the visible common sub-rows, so that the common container is shown
				// only when at least one of them is shown.
				int common_count = 0;
				JSONObject site;
				//网站
				if(!packjson.isNull("site_task_quota")){
					site = packjson.getJSONObject("site_task_quota");
					// A row appears when is_exist is the text "true" or allow_num is positive. A
					// present row with allow 0 still shows, with a gray empty bar.
					if (site.optString("is_exist","false").equals("true")  || site.optInt("allow_num",0)>0) {
						int site_allow = site.optInt("allow_num",0); //允许
						int site_created = site.optInt("created_num",0);//已经创建的
						if (site_allow <= 0) {
							mHolder.user_info_common_txt_site.setText("0");
							// Maximum 1 with progress 0 draws an empty bar and avoids a zero
							// maximum. For example, allow 0 and created 3 still show "0".
							mHolder.user_info_common_progressbar_site.setMax(1);
							mHolder.user_info_common_progressbar_site.setProgress(0);
							mHolder.user_info_common_progressbar_site.setProgressDrawable(getResources().getDrawable(R.drawable.bar_gray));
						} else {
							mHolder.user_info_common_txt_site.setText(site_created+"/"+site_allow);
							mHolder.user_info_common_progressbar_site.setMax(site_allow);
							mHolder.user_info_common_progressbar_site.setProgress(site_created);
							// For example, allow 10 and created 6 leave 4, which is within
							// warn_count, so the bar is orange.
							if (site_allow - site_created <= warn_count) {
								mHolder.user_info_common_progressbar_site.setProgressDrawable(getResources().getDrawable(R.drawable.bar_orange));
							} else {
								mHolder.user_info_common_progressbar_site.setProgressDrawable(getResources().getDrawable(R.drawable.bar_blue));
							}
						}
						mHolder.user_info_layout_common_site.setVisibility(View.VISIBLE);
						project_count++;
						common_count++;
					}
				}
				
				//服务器
				JSONObject server ;
				// Same visibility, gray and warning rules as the site row, applied to
				// server_task_quota.
				if(!packjson.isNull("server_task_quota")){
					server = packjson.getJSONObject("server_task_quota");
					if (server.optString("is_exist","false").equals("true") || server.optInt("allow_num",0)>0) {
						int server_allow = server.optInt("allow_num",0); //允许
						int server_created = server.optInt("created_num",0);//已经创建的
						if (server_allow <= 0) {
							mHolder.user_info_common_txt_server.setText("0");
							mHolder.user_info_common_progressbar_server.setMax(1);
							mHolder.user_info_common_progressbar_server.setProgress(0);
							mHolder.user_info_common_progressbar_server.setProgressDrawable(getResources().getDrawable(R.drawable.bar_gray));
						} else {
							mHolder.user_info_common_txt_server.setText(server_created+"/"+server_allow);
							mHolder.user_info_common_progressbar_server.setMax(server_allow);
							mHolder.user_info_common_progressbar_server.setProgress(server_created);
							if (server_allow - server_created <= warn_count) {
								mHolder.user_info_common_progressbar_server.setProgressDrawable(getResources().getDrawable(R.drawable.bar_orange));
							} else {
								mHolder.user_info_common_progressbar_server.setProgressDrawable(getResources().getDrawable(R.drawable.bar_blue));
							}
						}
						mHolder.user_info_layout_common_server.setVisibility(View.VISIBLE);
						project_count++;
						common_count++;
					}
				}
				
				//服务
				JSONObject service ;
				// Same rules again for service_task_quota; each shown row adds to both counters.
				if(!packjson.isNull("service_task_quota")){
					service = packjson.getJSONObject("service_task_quota");
					if (service.optString("is_exist","false").equals("true") || service.optInt("allow_num",0)>0) {
						int service_allow = service.optInt("allow_num",0); //允许
						int service_created = service.optInt("created_num",0);//已经创建的
						if (service_allow <= 0) {
							mHolder.user_info_common_txt_service.setText("0");
							mHolder.user_info_common_progressbar_service.setMax(1);
							mHolder.user_info_common_progressbar_service.setProgress(0);
							mHolder.user_info_common_progressbar_service.setProgressDrawable(getResources().getDrawable(R.drawable.bar_gray));
						} else {
							mHolder.user_info_common_txt_service.setText(service_created+"/"+service_allow);
							mHolder.user_info_common_progressbar_service.setMax(service_allow);
							mHolder.user_info_common_progressbar_service.setProgress(service_created);
							if (service_allow - service_created <= warn_count) {
								mHolder.user_info_common_progressbar_service.setProgressDrawable(getResources().getDrawable(R.drawable.bar_orange));
							} else {
								mHolder.user_info_common_progressbar_service.setProgressDrawable(getResources().getDrawable(R.drawable.bar_blue));
							}
						}
						mHolder.user_info_layout_common_service.setVisibility(View.VISIBLE);
						project_count++;
						common_count++;
					}
				}
				// The common container wraps the three rows, so it is shown only if at least one
				// row became visible above.
				if(common_count>0){
					mHolder.user_info_layout_common.setVisibility(View.VISIBLE);
				}

			} else {
				CLog.v(TAG, "setData------监控项目栏-------统一版账户--------");
				if (!packjson.isNull("account_quota")) {
					JSONObject unify = packjson.getJSONObject("account_quota");
					// allow_num is the shared limit. It sets the maximum for the total bar and for
					// each per-type bar below.
					int unify_allow = unify.optInt("allow_num",0); //允许
					int unify_created = unify.optInt("created_num",0);//已经创建的
					// With no allowance, all four unify bars are drawn gray and empty and every
					// text reads "0", whatever was created.
					if (unify_allow <= 0) {
						mHolder.user_info_unify_txt.setText("0");
						mHolder.user_info_unify_progressbar.setMax(1);
						mHolder.user_info_unify_progressbar.setProgress(0);
						mHolder.user_info_unify_progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_gray));
						
						mHolder.user_info_unify_txt_site.setText("0");
						mHolder.user_info_unify_progressbar_site.setMax(1);
						mHolder.user_info_unify_progressbar_site.setProgress(0);
						mHolder.user_info_unify_progressbar_site.setProgressDrawable(getResources().getDrawable(R.drawable.bar_gray));
						
						mHolder.user_info_unify_txt_server.setText("0");
						mHolder.user_info_unify_progressbar_server.setMax(1);
						mHolder.user_info_unify_progressbar_server.setProgress(0);
						mHolder.user_info_unify_progressbar_server.setProgressDrawable(getResources().getDrawable(R.drawable.bar_gray));
						
						mHolder.user_info_unify_txt_service.setText("0");
						mHolder.user_info_unify_progressbar_service.setMax(1);
						mHolder.user_info_unify_progressbar_service.setProgress(0);
						mHolder.user_info_unify_progressbar_service.setProgressDrawable(getResources().getDrawable(R.drawable.bar_gray));
					} else {
						mHolder.user_info_unify_txt.setText(unify_created+"/"+unify_allow);
						mHolder.user_info_unify_progressbar.setMax(unify_allow);
						mHolder.user_info_unify_progressbar.setProgress(unify_created);
						
						// For example, allow 30 and created 26 leave 4, so the total bar turns
						// orange.
						if (unify_allow - unify_created <= warn_count) {
							mHolder.user_info_unify_progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_orange));
						} else {
							mHolder.user_info_unify_progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_blue));
						}
						
						// Per-type counts default to 0 when absent. Each is drawn against the
						// shared allowance rather than a limit of its own.
						int site_create = unify.optInt("site_create",0);
						int server_create = unify.optInt("server_create",0);
						int service_create = unify.optInt("service_create",0);
						
						mHolder.user_info_unify_txt_site.setText(site_create+"");
						mHolder.user_info_unify_progressbar_site.setMax(unify_allow);
						mHolder.user_info_unify_progressbar_site.setProgress(site_create);
						// Strict comparison here. Allow 10 with site_create 5 leaves 5, which
						// stays blue; site_create 6 leaves 4 and turns orange.
						if (unify_allow - site_create < warn_count) {
							mHolder.user_info_unify_progressbar_site.setProgressDrawable(getResources().getDrawable(R.drawable.bar_noframe_orange));
						} else {
							mHolder.user_info_unify_progressbar_site.setProgressDrawable(getResources().getDrawable(R.drawable.bar_noframe_blue));
						}
						
						mHolder.user_info_unify_txt_server.setText(server_create+"");
						mHolder.user_info_unify_progressbar_server.setMax(unify_allow);
						mHolder.user_info_unify_progressbar_server.setProgress(server_create);
						if (unify_allow - server_create < warn_count) {
							mHolder.user_info_unify_progressbar_server.setProgressDrawable(getResources().getDrawable(R.drawable.bar_noframe_orange));
						} else {
							mHolder.user_info_unify_progressbar_server.setProgressDrawable(getResources().getDrawable(R.drawable.bar_noframe_blue));
						}
						
						mHolder.user_info_unify_txt_service.setText(service_create+"");
						mHolder.user_info_unify_progressbar_service.setMax(unify_allow);
						mHolder.user_info_unify_progressbar_service.setProgress(service_create);
						if (unify_allow - service_create < warn_count) {
							mHolder.user_info_unify_progressbar_service.setProgressDrawable(getResources().getDrawable(R.drawable.bar_noframe_orange));
						} else {
							mHolder.user_info_unify_progressbar_service.setProgressDrawable(getResources().getDrawable(R.drawable.bar_noframe_blue));
						}
					}
				
					// The unified section is shown whenever account_quota is present, even when
					// its allowance is zero.
					mHolder.user_info_layout_unify.setVisibility(View.VISIBLE);
					project_count++;
				}
			}
		
			//网页分析
			JSONObject anal ;
			// The page-analysis quota is handled after either edition path, so it can appear for
			// both kinds of account. It uses the same show, gray and warning rules.
			if(!packjson.isNull("site_analysis_quota")){
				anal = packjson.getJSONObject("site_analysis_quota");
				if (anal.optString("is_exist","false").equals("true") || anal.optInt("allow_num",0)>0) {
					int anal_allow = anal.optInt("allow_num",0); //允许
					int anal_created = anal.optInt("created_num",0);//已经创建的
					if (anal_allow <= 0) {
						mHolder.user_info_txt_webpage.setText("0");
						mHolder.user_info_progressbar_webpage.setMax(1);
						mHolder.user_info_progressbar_webpage.setProgress(0);
						mHolder.user_info_progressbar_webpage.setProgressDrawable(getResources().getDrawable(R.drawable.bar_gray));
					} else {
						mHolder.user_info_txt_webpage.setText(anal_created+"/"+anal_allow);
						mHolder.user_info_progressbar_webpage.setMax(anal_allow);
						mHolder.user_info_progressbar_webpage.setProgress(anal_created);
						if (anal_allow - anal_created <= warn_count) {
							mHolder.user_info_progressbar_webpage.setProgressDrawable(getResources().getDrawable(R.drawable.bar_orange));
						} else {
							mHolder.user_info_progressbar_webpage.setProgressDrawable(getResources().getDrawable(R.drawable.bar_blue));
						}
					}
					mHolder.user_info_layout_webpage.setVisibility(View.VISIBLE);
					project_count++;
					
				}
			}
			
			//API接口
			JSONObject api ;
			// The API quota follows the same rules and is also independent of the edition path.
			if(!packjson.isNull("api_task_quota")){
				api = packjson.getJSONObject("api_task_quota");
				if (api.optString("is_exist","false").equals("true") || api.optInt("allow_num",0)>0) {
					int api_allow = api.optInt("allow_num",0); //允许
					int api_created = api.optInt("created_num",0);//已经创建的
					if (api_allow <= 0) {
						mHolder.user_info_txt_api.setText("0");
						mHolder.user_info_progressbar_api.setMax(1);
						mHolder.user_info_progressbar_api.setProgress(0);
						mHolder.user_info_progressbar_api.setProgressDrawable(getResources().getDrawable(R.drawable.bar_gray));
					} else {
						mHolder.user_info_txt_api.setText(api_created+"/"+api_allow);
						mHolder.user_info_progressbar_api.setMax(api_allow);
						mHolder.user_info_progressbar_api.setProgress(api_created);
						if (api_allow - api_created <= warn_count) {
							mHolder.user_info_progressbar_api.setProgressDrawable(getResources().getDrawable(R.drawable.bar_orange));
						} else {
							mHolder.user_info_progressbar_api.setProgressDrawable(getResources().getDrawable(R.drawable.bar_blue));
						}
					}
					mHolder.user_info_layout_api.setVisibility(View.VISIBLE);
					project_count++;					
				}
			}
			
			// When no section was shown, the project container stays hidden and a no-data row
			// appears in its place.
			if(project_count<=0){
				mHolder.user_info_layout_project.setVisibility(View.GONE);
				mHolder.user_info_project_layout_nodata.setVisibility(View.VISIBLE);
			}else{
				mHolder.user_info_layout_project.setVisibility(View.VISIBLE);
				mHolder.user_info_project_layout_nodata.setVisibility(View.GONE);
			}
		
			// Reached only if nothing above threw, so the info layout replaces the no-data layout
			// only on a complete fill.
			mHolder.layout_user_info.setVisibility(View.VISIBLE);
			mHolder.layout_no_data.setVisibility(View.GONE);
			
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "setData-------"+"错误信息：" + e.toString());
			// Any missing key, failed cast or null view lands here. The whole info layout is
			// swapped for the no-data layout, even if part of it was already filled.
			mHolder.layout_user_info.setVisibility(View.GONE);
			mHolder.layout_no_data.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each call creates a new request with this activity as the callback, so overlapping pulls can
	 * each produce an onRequestFinish.
	 */
	private void loadUserInfo(){
		UserInfoRequest userInfoRequest = new UserInfoRequest();
		userInfoRequest.doAsyncRequest(UserInfoActivity.this);
	}
	
	@Override
	public void onDestroy() {
		// The flag is set before the superclass teardown, so any callback that runs afterward sees
		// the activity as destroyed.
		isDestoryed = true;
		super.onDestroy();
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		try{
			if (!isDestoryed){
				refreshScrollView.onRefreshComplete();
				if (state == 9999) {
					CLog.v(TAG, "onRequestFinish--------state:"+state+"------message:"+result.getString("message"));
					MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
				} else if (request.getClass() == UserInfoRequest.class) {
					JSONObject json = result.getJSONObject("response");
					// An empty response object shows the no-data layout without calling setData; a
					// missing "response" key throws into the catch instead.
					if (json.length() > 0) {
						setData(json);
					} else {
						mHolder.layout_user_info.setVisibility(View.GONE);
						mHolder.layout_no_data.setVisibility(View.VISIBLE);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish--------"+"错误信息：" + e.toString());
		}
	}
	
	/**
	 * Holds every view that setData touches, bound once by loadHolder. It is grouped into account
	 * fields, the unified quota bars, the common per-type rows, page analysis, API, and the
	 * no-data placeholders.
	 */
	private class ViewHolder{
		
		LinearLayout layout_no_data;
		LinearLayout layout_user_info;
		
		TextView user_info_txt_title;
		ProgressBar user_info_bar_sms_num;
		TextView user_info_txt_sms_num;//短信用量
		
		TextView user_info_txt_monitor;
		RoundProgressBar user_info_round_bar;//剩余天数
		LinearLayout user_info_layout_remain_days;//剩余天数容器
		TextView user_info_txt_remain;
		TextView user_info_txt_remain_days;//剩余天数
		TextView user_info_txt_remain_days_name;
		TextView user_info_txt_expire_date;//到期日
		TextView user_info_txt_balance;//余额
		
		LinearLayout user_info_layout_project;
		
		LinearLayout user_info_layout_unify;// 统一版
		ProgressBar user_info_unify_progressbar;//统一版-网站和服务器
		TextView user_info_unify_txt;

		ProgressBar user_info_unify_progressbar_site;//统一版-网站
		TextView user_info_unify_txt_site;
		ProgressBar user_info_unify_progressbar_server;//统一版-服务器
		TextView user_info_unify_txt_server;
		ProgressBar user_info_unify_progressbar_service;//统一版[服务]
		TextView user_info_unify_txt_service;
		
		LinearLayout user_info_layout_common;// 普通版
		LinearLayout user_info_layout_common_site;// 普通版-网站
		ProgressBar user_info_common_progressbar_site;// 网站监测
		TextView user_info_common_txt_site;
		LinearLayout user_info_layout_common_server;//普通版-服务器
		ProgressBar user_info_common_progressbar_server;
		TextView user_info_common_txt_server;
		LinearLayout user_info_layout_common_service;//普通版[服务]
		ProgressBar user_info_common_progressbar_service;
		TextView user_info_common_txt_service;
		
		LinearLayout user_info_layout_webpage;//网页分析
		ProgressBar user_info_progressbar_webpage;
		TextView user_info_txt_webpage;
		
		LinearLayout user_info_layout_api;//API接口
		ProgressBar user_info_progressbar_api;
		TextView user_info_txt_api;
		
		LinearLayout user_info_project_layout_nodata;
	}
}
