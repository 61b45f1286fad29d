/*
 * Sets up process-wide services when the app starts: logging, two restart services, crash
 * reporting, JPush, a connectivity receiver, and the static model and token fields of BaseRequest.
 * A hand-kept list of live activities drives navigation helpers such as pushToRootActivity,
 * getRootActivity and logout. Status-bar notifications for network loss and pushed messages share
 * one NotificationManager, and ordinary push notifications recycle a small pool of IDs. The class
 * is also the RequestCallback for three async requests, and onRequestFinish dispatches on request
 * class to update push state, the site type list or the stored device id. Small wrappers front the
 * preference stores and decide from lock, screen and foreground state whether a push should be
 * shown.
 */
package com.dorbelor.mobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;
import android.widget.RemoteViews;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.dorbelor.mobile.constant.MyGlobal;
import com.dorbelor.mobile.data.ProjectGroupData;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.log.LogConfig;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.PushStateRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.TypeListRequest;
import com.dorbelor.mobile.net.UpdateDeviceIDRequest;
import com.dorbelor.mobile.services.RestartJKBServiceOne;
import com.dorbelor.mobile.services.RestartJKBServiceTwo;
import com.dorbelor.mobile.sp.JPushStateSP;
import com.dorbelor.mobile.sp.LiebaoJPushSP;
import com.dorbelor.mobile.sp.UserInfoSP;
import com.dorbelor.mobile.ui.JPushMessageActivity;
import com.dorbelor.mobile.ui.LoginActivity;
import com.dorbelor.mobile.ui.MainActivity;
import com.dorbelor.mobile.ui.project.ProjectFragment;
import com.dorbelor.mobile.util.DateTimeUtil;
import com.dorbelor.mobile.util.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends Application implements RequestCallback {
	/**
	 * Assigned at the start of init(), not in a constructor, so getInstance() returns null until
	 * onCreate has run.
	 */
	private static MainApplication instance = null;
	private static final String TAG = "MainApplication";
	
    public static final int state = 9999;    //版本状态
	public static final int remainDigit = 2;
	public static final String version = "1.2.6";
	public static final String showVersion = "1.2.9";
	public static final int verCode = 11;
	public static final int NOTIFY_NETWORK_ID = 777;
	/**
	 * Opened lazily by Log() and closed and cleared in onTerminate().
	 */
	private static BufferedWriter write = null;
	
	/**
	 * The order of siteName and serviceName fixes the order of the entries setSiteList adds after
	 * the leading 全部 row.
	 */
	public static String[] siteName = {"http","ping","dns","ftp","tcp","udp","smtp","traceroute"};
	public static String[] serviceName = {"apache","lighttpd","nginx","mysql","mongodb","redis","memcache","tomcat","iis","sqlserver","oracle"};
	public static String[] currSiteName = {"http","ping","dns","ftp","tcp","udp","smtp"};
	public static String[] currServiceName = {"apache","mongodb","redis","tomcat"};
	
	public class STATECODE {
		public static final int CODE_206 = 206;
	}
	
	/**
	 * Starts at 1; NetworkListener sets it to 0 when Wi-Fi or mobile data is connected and back to
	 * 1 when neither is.
	 */
	public static int startNet = 1;
	static LogConfigurator logConfigurator = null;
	static CLog log = null;
	
	private static String logfile = "";
	public static PopupWindow windowEx = null;
	public static boolean canClick = true;
	
	/**
	 * Created lazily by the liebao preference wrappers at the end of the class.
	 */
	private LiebaoJPushSP ljpushsp = null;
	
	public static int liebaoJpushNum = 0;
	public static long liebaoJpushTime = System.currentTimeMillis();		//推送时间
	public static long liebaoJpushInteval = 10000;			//间隔多长时间清空一下数量
	
	public static  String liebaoTitle = "";				//记录猎豹推送的信息
	public static  String liebaoContent = "";
	public static  String liebaoExtra = "";
	
	public static boolean isScreenOn = true;		//用于判断当前手机屏幕是否是锁屏状态
	
	/**
	 * Nothing in this class adds or removes entries; the methods below only read it and treat
	 * index 0 as the bottom of the stack.
	 */
	public ArrayList<Activity> activityList = new ArrayList<Activity>();
	public ToastUtil mToast = null;
	
	public static MainApplication getInstance() {
		return instance;
	}
	
	/**
	 * Set by initJpush; pushState is also created on demand by loadNotifySound and
	 * showLiebaoJpushNotification when still null.
	 */
	public boolean isLiebao = false;
	public JPushStateSP pushState = null;
	public Uri soundUri = null;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}
	
	/**
	 * instance is assigned first because later steps, such as new UserInfoSP(instance), read it. A
	 * single try covers every step, so an exception stops the remaining setup, for example leaving
	 * BaseRequest.token unset, and is only logged.
	 */
	public void init() {
		try {
			instance = this;
			//设置日志
			CLog.initLogger(new LogConfig(false,false,MyGlobal.mLocalLogPath));
			
			initService();
            
			//加载崩溃日志配置
			CrashReport.initCrashReport(instance, "BUGLY_APP_ID", false);
			CLog.i(TAG,"init--------出事后Toast--------");
			mToast = new ToastUtil(this);

			//加载推送
			loadJPushService();
			
			//启动网络监听
			initEngineManager(this);
			
			//添加手机机型
			BaseRequest.model = android.os.Build.MODEL;
			
			//添加用户的token信息
			UserInfoSP usrsp = new UserInfoSP(instance);
			// Read once here from stored user info; logout clears the stored value but does not
			// touch this field.
			BaseRequest.token = usrsp.getUsrToken();
			
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG,"init-----错误信息："+e.toString());
		}
	}
	
	/**
	 * Exceptions are caught and logged here so that init() still goes on to the network listener
	 * and the BaseRequest fields.
	 */
	public void loadJPushService(){
		try{
			CLog.i(TAG,"loadJPushService-------初始化jpush服务---------");
			JPushInterface.setDebugMode(false);
			//初始化jpush
			JPushInterface.init(this);
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "loadJPushService-----");
		}
	}
	
	/**
	 * 加载猎豹的推送
	 * @param isliebao 如果是猎豹的，加载jpush
	 */
	public void initJpush(boolean isliebao) {
		try {
			CLog.i(TAG,"initJpush-------初始化猎豹用户notification---------");
			isLiebao = isliebao;
			
			pushState = new JPushStateSP(this);
			if(isLiebao){
				//加载声音
				loadNotifySound();
				//更新推送设置
				updatePushSetting(false, false); 
			}else{
				//其余情况开启声音和震动
				updatePushSetting(true,true); 
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prefers the URI kept in pushState and falls back to the system default notification
	 * ringtone. Any exception, including calling toString on a null URI, lands in the catch, which
	 * sets the default ringtone again.
	 */
	private void loadNotifySound(){
		try {
			if(pushState == null){
				pushState = new JPushStateSP(instance);
			}
			if(pushState.getSoundUri() != null){
				soundUri = pushState.getSoundUri();
			}else {
				soundUri = RingtoneManager.getActualDefaultRingtoneUri(instance, RingtoneManager.TYPE_NOTIFICATION);
			}
			CLog.e(TAG, "uri:"+soundUri.toString());
			
		}catch(Exception e){
			e.printStackTrace();
			soundUri = RingtoneManager.getActualDefaultRingtoneUri(instance, RingtoneManager.TYPE_NOTIFICATION);
			CLog.e(TAG, "loadNotifySound-----错误信息："+e.toString());
		}
	}
	 
	
 
	
	/**
	 * Builds a fresh UserInfoSP on each call, so it returns the currently stored token rather than
	 * BaseRequest.token.
	 */
	public String getToken(){
		UserInfoSP usrsp = new UserInfoSP(instance);
		String token = usrsp.getUsrToken();
		return token;
	}
	
	/**
	 *启动服务
	 */
	private void initService(){
		CLog.e(TAG, "initService----------启动RestartJKBService服务--------");
		
		Intent inteOne = new Intent(this,RestartJKBServiceOne.class);
		startService(inteOne);
		
		Intent inteTwo = new Intent(this,RestartJKBServiceTwo.class);
		startService(inteTwo);
	}
	
	/**
	 * 将activity栈推到栈底Activity
	 */
	public void pushToRootActivity(){
		CLog.v(TAG, "pushToRootActivity------启动返回到MainActivity界面------");
		for(int i=activityList.size()-1;i>=0;i--){
			if(activityList.get(i).getClass() != MainActivity.class){
				activityList.get(i).finish();
			}
		}
	}
	
	/**
	 *判断当前的activity页面情况（主要针对在推送界面操作） 
	 */
	public boolean isCurrentActivity(Class cla){
		boolean bl = false;
		
		if(activityList.size() == 1 && activityList.get(0).getClass() == cla){
			bl = true;
		}
		
		return bl;
	}
	
	/**
	 * 获取当前界面
	 */
	public String getCurrentActivityName(){
		ActivityManager activityManager = (ActivityManager)instance.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0); 
		ComponentName topActivity = runningTaskInfo.topActivity;
		return topActivity.getClassName();
	}
	
	/**
	 * 启动获取界面的栈的MainActivity
	 * @return
	 */
	public MainActivity getRootActivity(){
		CLog.v(TAG, "getRootActivity----启动获取MainActivity界面--------");
		
		MainActivity activity = null;
		for(int i=0;i<activityList.size();i++){
			if(activityList.get(i).getClass() == MainActivity.class){
				activity = (MainActivity)activityList.get(i);
				break;
			}
		}
		return activity;
	}
	
	/**
	 * @param type :退出当前界面情况
	 * @param message : 退出原因
	 */
	public void logout(String type,String message){
		CLog.v(TAG, "Loggerout------启动退出当前账户------");
		if(activityList.size() == 1 && activityList.get(0).getClass() == LoginActivity.class){
			CLog.v(TAG, "logout----当前位于LoginActivity页面,return--------");
			return ;
		}
		
		//清空通知栏的通知
		clearAllNotify();
		//清除消息通知栏
		JPushInterface.clearAllNotifications(getApplicationContext());
		//关闭当前的JPush
		JPushInterface.stopPush(getApplicationContext());
		
		UserInfoSP usrsp = new UserInfoSP(instance);
		String temptoken = usrsp.getUsrToken();
		// The user fields are cleared and saved only when a token is stored; with an empty token
		// nothing is written.
		if(!temptoken.equals("")){
			//清除用户token值
			usrsp.setUsrAccountId("");
			
			usrsp.setUsrEdition("");
			usrsp.setUsrEditionStr("");
			
			usrsp.setUsrId("");
			usrsp.setUsrToken("");
			usrsp.saveUserInfo();
		}
		
		//关闭所有页面,除了LoginActivity页面
		for(int i=activityList.size()-1;i>=1;i--){
			activityList.get(i).finish();
		}
		
		CLog.v(TAG, "logout-----关闭所有activity，跳转到LoginActivity页面-------");
		Activity actvy = activityList.get(0);
		Intent intent = new Intent(actvy,LoginActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("msg", message);
		actvy.startActivity(intent);
		actvy.finish();
	}
	
	/**
	 *清除通知栏所有JPush推送（用户登出时候清空） 
	 */
	public static void clearAllJpushNotification(){
		JPushInterface.clearAllNotifications(instance.getApplicationContext());
	}
	
	/**
	 * 网络连接情况监听
	 */
	
	NotificationManager manager = null;
	/**
	 * Reused for every liebao message and always posted under liebaojpushid, so each new message
	 * replaces the previous one.
	 */
	Notification notification = null;
	/**
	 * Shared by showNotification and showJpushNotification: whichever runs first creates it, and
	 * the other reuses it and overwrites its content view, defaults and intent.
	 */
	Notification notifi = null;		//网络连接异常系统通知
	/**
	 * Inner, non-static class so it can use manager and showNotification. Example: Wi-Fi down and
	 * mobile connected gives success, so startNet becomes 0 and the network notice is cancelled.
	 * With both down, startNet becomes 1, and the notice is shown only when the stored liebao flag
	 * is "1".
	 */
	public class NetworkListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				CLog.v(TAG, "NetworkListener---------网络状态改变！");
				boolean success = false;
				ConnectivityManager connManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// getNetworkInfo can return null for a network type the device lacks; a null state
				// counts as not connected.
				NetworkInfo.State state = wifiInfo != null ? wifiInfo.getState() : null;
				if (NetworkInfo.State.CONNECTED == state) {
					success = true;
					CLog.v(TAG, "NetworkListener------WIFI网络连接------");
				}
				
				NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				state = mobileInfo != null ? mobileInfo.getState() : null;
				if (NetworkInfo.State.CONNECTED == state) {
					success = true;
					CLog.v(TAG, "NetworkListener------GPRS网络连接------");
				}
				
				if(success){
					startNet = 0;
					CLog.v(TAG, "NetworkListener------网络连接正常------");
					if(manager != null){
						manager.cancel(MainApplication.NOTIFY_NETWORK_ID);
					}
				}else{
					startNet = 1;
					CLog.v(TAG, "NetworkListener------网络连接异常------");
					
					 UserInfoSP usrsp = new UserInfoSP(instance);
					 if(usrsp.getUsrIsLiebao().equals("1")){
						 showNotification();
						 CLog.e(TAG, "----------1-------------");
					 }else {
						 CLog.e(TAG, "----------1111-------------");
					 }
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The Notification is built once and its texts are refreshed on each call. Posting under the
	 * fixed NOTIFY_NETWORK_ID replaces any earlier notice, and tapping it opens the Wi-Fi settings
	 * screen.
	 */
	public void showNotification(){
		try {
			if(manager == null){
				manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			}
			if(notifi == null){
				notifi = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.notification_network), System.currentTimeMillis());
				notifi.icon = R.drawable.ic_launcher;		//应用icon
				notifi.contentView = new RemoteViews(getPackageName(), R.layout.notification_network_view);
			}
			
			notifi.contentView.setTextViewText(R.id.notifi_txt_title, this.getResources().getString(R.string.app_name));
			notifi.contentView.setTextViewText(R.id.notifi_txt_content, this.getResources().getString(R.string.notification_network));
			notifi.contentView.setTextViewText(R.id.notifi_txt_time, DateTimeUtil.getStringDateTime(4, ""+System.currentTimeMillis()));
			notifi.defaults = Notification.DEFAULT_ALL;
			
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			PendingIntent pending = PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notifi.contentIntent = pending;
			manager.notify(MainApplication.NOTIFY_NETWORK_ID, notifi);
			
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "showNotification------错误信息："+e.toString());
		}
	}
    
	
	/**
	 * Fixed ID for the single liebao notification; it sits below the range handed out by
	 * getNotificationID.
	 */
	private int liebaojpushid = 33;									//猎豹手机端用户接收Jpush消息通知的ID
	
	/**
	 * Ordinary push notifications take IDs from 35 upward, and at most jpushNotifyCount of them
	 * are tracked at once.
	 */
	private int jpushNotifyStartID = 35;
	private int jpushNotifyCount = 10;
	
	/**
	 * IDs in use, newest first; getNotificationID adds at index 0 and recycles from the end.
	 */
	private List<Integer> jpushNotifyList = new ArrayList<Integer>();
	
	private int requestCode = 0;
	
	
	/**
	 * Empty list gives 35. With 1 to 9 entries, the new ID is the head plus one, giving 36 to 44.
	 * With 10 entries, the oldest ID is taken from the end, its notification is cancelled and the
	 * ID moves to the front. Example: from [44,...,35] it returns 35, and the next call returns
	 * 36, so IDs cycle within 35 to 44. manager must be non-null by the time the list is full.
	 */
	private Integer getNotificationID(){
		int id = jpushNotifyStartID;
		if(jpushNotifyList.size() <= 0){
			jpushNotifyList.add(0, id);
		}else if(jpushNotifyList.size() < jpushNotifyCount){
			id = jpushNotifyList.get(0);
			id++;
			jpushNotifyList.add(0, id);
		}else if(jpushNotifyList.size() == jpushNotifyCount){
			id = jpushNotifyList.get(jpushNotifyList.size()-1);
			jpushNotifyList.remove(jpushNotifyList.size()-1);
			manager.cancel(id);
			jpushNotifyList.add(0, id);
		}
		return Integer.valueOf(id);
	}
	
	//清空所有notification
	public void clearAllNotify(){
		if(manager!=null){
			// Removing the list from itself empties it, the same as clear().
			jpushNotifyList.removeAll(jpushNotifyList);
			manager.cancelAll();
		}
	}
	
	/**
	 * Used only by updateUserSP, which creates it on first use; the local variables named usrsp in
	 * other methods are separate.
	 */
	UserInfoSP usrsp = null;
	/**
	 * 接收中间服务器推送的通知消息（猎豹）
	 * @param title notification的标题
	 * @param content notification的正文
	 * @param extra notification的附加信息
	 */
	public void showLiebaoJpushNotification(String title,String content,String extra){
		try{
			if(manager==null) {
				manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			}
					
			if(this.notification == null){
				this.notification = new Notification(R.drawable.ic_launcher, content, System.currentTimeMillis());
				this.notification.icon = R.drawable.ic_launcher;		//应用icon
				this.notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_network_view);
			}
			
			this.notification.contentView.setTextViewText(R.id.notifi_txt_title, title);
			this.notification.contentView.setTextViewText(R.id.notifi_txt_content, content);
			this.notification.contentView.setTextViewText(R.id.notifi_txt_time, DateTimeUtil.getStringDateTime(4, ""+System.currentTimeMillis()));
			
			if(pushState == null){
				pushState = new JPushStateSP(instance);
			}
			
			if(pushState.getPushSoundState()){
				this.notification.sound = soundUri;
			}else{
				this.notification.sound = null;
			}
			if(pushState.getPushShakeState()){
				// Pattern values are in milliseconds: wait 0, vibrate 100, pause 200, vibrate 400.
				this.notification.vibrate = new long[]{0, 100, 200, 400};   //   停止 开启 停止 开启
			}else{
				this.notification.vibrate = null;
			}
			// Plays the sound on the ring stream, so the ringer volume applies.
			this.notification.audioStreamType = android.media.AudioManager.STREAM_RING;
			 
			// Assigns rather than ORs the flag, replacing any earlier flags; the notification is
			// removed when tapped.
			this.notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			String temp_tag = "0";
			String record_id = "";
			
			try{
				JSONObject jobj = new JSONObject(extra);
				temp_tag = jobj.getString("msg_id");
				record_id = jobj.getString("record_id");
			}catch(JSONException e){
				e.printStackTrace();
				CLog.e(TAG, "showLiebaoJpushNotification-----extra-----推送错误信息："+e.toString());
			}
			CLog.e(TAG, "title:"+ title +"-----content:"+ content +"------extra:"+ extra );
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(instance, JPushMessageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("msg_id", temp_tag);
			intent.putExtra("record_id", record_id);
			
			//避免点击之后不跳转JPushMessageActivity到响应界面
			requestCode ++;
			if(requestCode > 1000){
				requestCode = 0;
			}			
			
			PendingIntent pendingintent = PendingIntent.getActivity(instance, requestCode, intent,PendingIntent.FLAG_UPDATE_CURRENT); 
			
			this.notification.contentIntent = pendingintent;
			manager.notify(liebaojpushid, this.notification);
			
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG,"showLiebaoJpushNotification-----错误信息："+e.toString());
		}
	}
	
	/**
	 *清空猎豹用户请求 
	 */
	public void clearLiebaoNotification(){
		if(this.notification != null && manager != null){
			manager.cancel(liebaojpushid);
		}
	}
	
	/**
	 * 接收中间服务器推送的通知消息（非猎豹）
	 * @param title notification的标题
	 * @param content notification的正文
	 * @param extra notification的附加信息
	 */
	public void showJpushNotification(String title,String content,String extra){
		try{
			if(manager == null){
				manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			}
					
			if(notifi == null){
				notifi = new Notification(R.drawable.ic_launcher, content, System.currentTimeMillis());
				notifi.icon = R.drawable.ic_launcher;		//应用icon
			}
			// Refreshed because notifi is reused, so the timestamp shows this post rather than the
			// first one.
			notifi.when = System.currentTimeMillis();
			
			// A new RemoteViews is built on each call and replaces the shared object's content
			// view.
			RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_network_view);
			rv.setTextViewText(R.id.notifi_txt_title, title);
			rv.setTextViewText(R.id.notifi_txt_content, content);
			rv.setTextViewText(R.id.notifi_txt_time, DateTimeUtil.getStringDateTime(4, ""+System.currentTimeMillis()));
			
			notifi.contentView = rv;
			
			notifi.defaults = Notification.DEFAULT_ALL;
			notifi.flags = Notification.FLAG_AUTO_CANCEL;
			
			String taskSort = "";			//任务大类
			String taskType = "";			//任务大类		site service server
			String taskId = "";				//任务id
			
			try{
				JSONObject jobj = new JSONObject(extra);
				taskSort = jobj.getString("task_sort");
				taskType = jobj.getString("task_type");
				taskId = jobj.getString("task_id");
			}catch(JSONException e){
				e.printStackTrace();
				CLog.e(TAG, "ACTION_NOTIFICATION_OPENED-----推送错误信息："+e.toString());
			}
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(instance, JPushMessageActivity.class);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("project_name", taskSort);
			intent.putExtra("project_type", taskType);
			intent.putExtra("project_id", taskId);
			
			//避免点击之后不跳转JPushMessageActivity到响应界面
			requestCode ++;
			if(requestCode > 1000){
				requestCode = 0;
			}
			PendingIntent pendingintent = PendingIntent.getActivity(instance, requestCode, intent,PendingIntent.FLAG_UPDATE_CURRENT); 
			
			notifi.contentIntent = pendingintent;
			
			// Taken after manager has been ensured above, which getNotificationID needs when it
			// cancels a recycled ID.
			int num = getNotificationID();
			
			manager.notify(num, notifi);
			
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "showJpushNotification-----错误信息："+e.toString());
		}
	}
	
	/**
	 *更换推送声音链接 
	 * @param uri 位置
	 */
	public void updateSoundUri(final Uri uri){
		try {
			soundUri  = uri;
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "updateSoundUri------错误信息："+e.toString());
		}
	}
	
	/**
	 * Cancels only the network notice; push notifications remain.
	 */
	public void closeNofify(){
		if (manager != null) {
			manager.cancel(NOTIFY_NETWORK_ID);
		}
	}
	
	//监听网络状态
	public void initEngineManager(Context context) {
		CLog.v(TAG, "initEngineManager()----------初始化网络监听状态----------");
		// 注册网络监听事件
		NetworkListener mNetworkListener = new NetworkListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册广播接收者
		registerReceiver(mNetworkListener, filter);
	}
	
	/**
	 * Builds a two-entry map under the literal keys "key" and "value"; for example, returnMap("a",
	 * "b") gives {key=a, value=b}.
	 */
	public static Map<String,String> returnMap(String key,String value){
		Map<String,String> map = new HashMap<String,String>();
		map.put("key", key);
		map.put("value", value);
		return map;
	}
	
	/**
	 * 更改JPush本地设置
	 */
	public static void updatePushSetting(boolean pushSound,boolean pushShake){
		try{
			BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getInstance());
			builder.statusBarDrawable = R.drawable.tabconfigicon;
			builder.notificationFlags = Notification.FLAG_NO_CLEAR; // 设置为不可清除
			if(pushSound&&pushShake){
				builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;  // 设置为铃声（ Notification.DEFAULT_SOUND）和震动（ Notification.DEFAULT_VIBRATE）
			}else if(pushSound){
				builder.notificationDefaults = Notification.DEFAULT_SOUND;
			}else if(pushShake){
				builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
			}else {
				builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
			}
	        JPushInterface.setDefaultPushNotificationBuilder(builder);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onTerminate() {
		if (write != null) {
			try {
				write.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			write = null;
		}
		super.onTerminate();
	}
	
	/**
	 * The first call in a process opens jkb_log.txt with a non-appending FileWriter, which
	 * truncates the file. A failed open is ignored and retried on the next call because write
	 * stays null. Example: Log("x") at time 1500 writes "[1500]x\r\n".
	 */
	public static void Log(String log) {
		if (write == null) {
			File file = new File(MyGlobal.mLocalLogPath + "jkb_log.txt");
			try {
				write = new BufferedWriter(new FileWriter(file), 2048);
			} catch (Exception E) {

			}
		}
		if (write != null) {
			try {
				write.write("[" + System.currentTimeMillis() + "]" + log
						+ "\r\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 更加当前连接的手机进行推送的退送
	 */
	public void pushStateRequest(){
		PushStateRequest pushRequest = new PushStateRequest();
		pushRequest.doAsyncRequest(MainApplication.this);
	}
	
	/**
	 * 获取site列表
	 */
	public void siteRequest(){
		TypeListRequest siteTypeRequest = new TypeListRequest();
		siteTypeRequest.doAsyncRequest(MainApplication.this);
	}
	
	/**
	 * 更新登录deviceid值
	 * @param id : deviceid值
	 */
	public void updateDeviceid(String id){
		UpdateDeviceIDRequest udr = new UpdateDeviceIDRequest();
		udr.doAsyncRequest(id,MainApplication.this);
	}
	
	
	/**
	 * Each of site, service and server either takes its total from its own "count" key with no
	 * sub-entries, or sums the known names it holds. A server group without "count" gets a total
	 * of 0. Example: site holding http with count 3 and ping with count 2 gives 全部 5, http 3, ping
	 * 2. Any JSONException leaves ProjectFragment.siteTypeList unchanged.
	 */
	public void setSiteList(JSONObject response){
		try {
			ArrayList<ProjectGroupData> listData = new ArrayList<ProjectGroupData>();
			ArrayList<String> groupNames = new ArrayList<String>();
			groupNames.add("site");
			groupNames.add("service");
			groupNames.add("server");
			for (int i = 0; i < groupNames.size(); i++) {
				String groupName = groupNames.get(i);
				JSONObject sites = response.getJSONObject(groupName);
				ProjectGroupData groupData = new ProjectGroupData();
				groupData.name = groupName;
				groupData.list = new ArrayList<HashMap<String, String>>();
				int count = 0;
				if(sites.has("count")){
					count = sites.getInt("count");
				}else{
					if (groupName.equals("site")) {
						for (int j = 0; j < siteName.length; j++) {
							 // isNull is true for a missing key or a JSON null, so names the
							 // response lacks are skipped.
							 if(!sites.isNull(siteName[j].toString())){
								 JSONObject siteInfo = sites.getJSONObject(siteName[j].toString());
								 // A missing count adds 0 to the total here, but the getString for
								 // count two lines below still throws in that case.
								 count += siteInfo.optInt("count", 0);
								 HashMap<String, String> info = new HashMap<String, String>();
								 info.put("name", siteName[j].toString());
								 info.put("title", siteInfo.getString("title"));
								 info.put("count", siteInfo.getString("count"));
								 groupData.list.add(info);
							 }
						}
					} else if (groupName.equals("service")) {
						for (int j = 0; j < serviceName.length; j++) {
							if(!sites.isNull(serviceName[j].toString())){
								JSONObject siteInfo = sites.getJSONObject(serviceName[j].toString());
								count += siteInfo.getInt("count");
								HashMap<String, String> info = new HashMap<String, String>();
								info.put("name", serviceName[j].toString());
								info.put("title", siteInfo.getString("title"));
								info.put("count", siteInfo.getString("count"));
								groupData.list.add(info);
							}
						}
					}
				}
				HashMap<String, String> info = new HashMap<String, String>();
				info.put("name", "");
				info.put("title", "全部");
				info.put("count", ""+count);
				groupData.list.add(0, info);
				listData.add(groupData);
			}
			// Published only after all three groups have parsed, so readers never see a partial
			// list.
			ProjectFragment.siteTypeList = listData;
			
			CLog.v(TAG, "onRequestFinish------TypeListRequest-----------site列表加载完成，跳转到MainActivity界面---------");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		try{
			if(request.getClass() == PushStateRequest.class){
				if (state == 200) {
					try{
						JSONObject response = result.getJSONObject("response");
						String status = response.getString("status");
						// "1" enables push and any other value disables it, both in memory and in
						// storage.
						if(status.equals("1")){
							pushState.setPushState(true);
							pushState.savePushState(true);
						}else{
							pushState.setPushState(false);
							pushState.savePushState(false);
							
						}
					}catch(Exception e){
						e.printStackTrace();
						CLog.e(TAG, "onRequestFinish------PushStateRequest---Exception--错误信息："+e.toString());
					}
					
				}
			}else if(request.getClass() == TypeListRequest.class){
				if(state == 200){
					try{
						CLog.v(TAG,"onRequestFinish------TypeListRequest-----------获取site列表成功---------");
						JSONObject response = result.getJSONObject("response");
					
						setSiteList(response);
						
					}catch(JSONException e){
						e.printStackTrace();
						CLog.e(TAG, "onRequestFinish------TypeListRequest-----------JSONException---------错误信息："+e.toString());
					}catch(Exception e){
						e.printStackTrace();
						CLog.e(TAG, "onRequestFinish------TypeListRequest----------Exception---------错误信息："+e.toString());
					}
				}
			}else if(request.getClass() == UpdateDeviceIDRequest.class){
				if(state == 200){
					try{
						CLog.v(TAG,"onRequestFinish------UpdateDeviceIDRequest-----------deviceid更新成功---------");
						// Copies the id held by BaseRequest.tempDeviceid into deviceId and stores
						// it; any failure here is swallowed without logging.
						BaseRequest.deviceId = BaseRequest.tempDeviceid;
						updateUserSP(BaseRequest.deviceId);
					}catch(Exception e){
					}
				}
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish------错误信息："+e.toString());
		}
	}
	
	/**
	 * Creates the store on first use and keeps it in the usrsp field.
	 */
	public void updateUserSP(String deviceid){
		if(usrsp == null){
			usrsp = new UserInfoSP(instance);
		}
		usrsp.saveUserDeviceID(deviceid);
	}
	
	/************************************************ 猎豹推送 *****************************************************/
	/**
	 * 获取保存liebao jpush 的id序列
	 * @return
	 */
	public int getLiebaoJPushNum(){
		if(ljpushsp == null){
			ljpushsp = new LiebaoJPushSP(instance);
		}
		return ljpushsp.getLiebaoJPushNum();
	}
	
	/**
	 * 更新liebao jpush 的id序列
	 */
	public boolean setLiebaoJPushNum(int num){
		boolean bl = false;
		try{
			if(ljpushsp == null){
				ljpushsp = new LiebaoJPushSP(instance);
			}
			bl = ljpushsp.saveLiebaoNum(num);
		}catch(Exception ex){
			ex.printStackTrace();
			bl = false;
		}
		return bl;
	}
	
	
	/**
	 * 保存猎豹推送id
	 * @param id
	 * @return
	 */
	public boolean saveLiebaoJPushMsg(String id){
		boolean bl = false;
		try{
			if(ljpushsp == null){
				ljpushsp = new LiebaoJPushSP(instance);
			}
			bl = ljpushsp.saveLiebaoMsg(id);
		}catch(Exception ex){
			ex.printStackTrace();
			bl = false;
		}
		return bl;
	}
	
	/**
	 * 判断猎豹id是否存在
	 * @param id
	 * @return
	 */
	public boolean hasLiebaoJPushMsg(String id){
		boolean bl = false;
		try{
			if(ljpushsp == null){
				ljpushsp = new LiebaoJPushSP(instance);
			}
			bl = ljpushsp.hasLiebaoMsg(id);
		}catch(Exception ex){
			ex.printStackTrace();
			bl = false;
		}
		return bl;
	}
	 
	/**
	 * Android_phone get the device id
	 * @return
	 */
	public String getDeviceID() {
		
		TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
		String di = tm.getDeviceId(); // Requires android.Manifest.permission.READ_PHONE_STATE
		if (di == null||di.equals("")) {
			di = System.currentTimeMillis() + System.nanoTime() + "";
		}

		return "and_" + di;
	}
	
	/**
	 * 删除猎豹推送id
	 * @param id
	 * @return
	 */
	public boolean removeLiebaoJPushMsg(String id){
		boolean bl = false;
		try{
			if(ljpushsp == null){
				ljpushsp = new LiebaoJPushSP(instance);
			}
			bl = ljpushsp.removeLiebaoMsg(id);
		}catch(Exception ex){
			ex.printStackTrace();
			bl = false;
		}
		return bl;
	}
	
	/**
	 * 删除所有猎豹推送id
	 * @return
	 */
	public boolean removeAllLiebaoJPushMsg(){
		boolean bl = false;
		try{
			if(ljpushsp == null){
				ljpushsp = new LiebaoJPushSP(instance);
			}
			bl = ljpushsp.removeAllLiebaoMsg();
		}catch(Exception ex){
			ex.printStackTrace();
			bl = false;
		}
		return bl;
	}
	
	/**
	 * 判断程序是否处在后台
	 * @return
	 */
	public boolean isAppBackground() {
		ActivityManager am = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks=am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity=tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(instance.getPackageName())) {
                return true;
            }
        }

        return false;
    }
	
	/**
	 * 判断是否锁屏，返回true为锁屏，false不是锁屏
	 * @return bool
	 */
	public boolean isLock(){
		KeyguardManager mKeyguardManager = (KeyguardManager)instance.getSystemService(Context.KEYGUARD_SERVICE);            
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
	
	/** 
	 * 判断屏幕是否点亮
	 * @return
	 */
	public boolean isScreen(){
		PowerManager pm = (PowerManager) instance.getSystemService(Context.POWER_SERVICE); 
		return pm.isScreenOn();    
	}
	
	/**
	 * 判断推送
	 * @return
	 */
	public boolean isPush(){
		boolean bl = false;
		boolean islock = isLock();
		boolean isscreen = isScreen();
		boolean isback = isAppBackground();
		if(!islock){			//未上锁,只有处在后台才展示jpush
			if(isscreen){		//未上锁下，判断屏幕是否点亮
				if(isback){		//未上锁下，屏幕点亮时，判断当前是否在后台
					bl = true;
				}else{
					bl = false;
				}
			}else {				//未上锁下，屏幕熄灭,展示
				bl = true;
			}
		}else {					//如果手机已经上锁，展示
			bl = true;
		}
		return bl;
	}
	
	
	
	
	
	
	
}
