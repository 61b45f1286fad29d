/*
 * Handles JPush broadcasts: it keeps the stored registration id in step with BaseRequest, turns
 * custom messages and notifications into app notifications, opens a detail screen when a
 * notification is tapped, and starts the installer for a downloaded apk. For users whose
 * getUsrIsLiebao() is "1", alarms with a msg_id are counted in MainApplication and shown at most
 * once per liebaoJpushInteval. A burst inside that window sets isThread, and one background
 * LiebaoThread, polling every 2 s, later shows a single summary carrying the count. The static
 * fields are shared by every receiver instance and that thread, and lock guards the counting and
 * display steps.
 */
package com.dorbelor.mobile;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.sp.UserInfoSP;
import com.dorbelor.mobile.ui.JPushMessageActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "PushMessageReceiver";
	public static String LBTITLE = "猎豹告警";
	/**
	 * Last text read from a push; static so LiebaoThread can reuse content and extra when it shows
	 * a delayed notification.
	 */
	public static String title = "";
	public static String content = "";
	public static String extra = "";
	/**
	 * Set when an alarm arrives while isPush() is false, so that the next alarm arriving while
	 * pushing is allowed is shown at once instead of waiting for the interval.
	 */
	public static boolean isImmediately = false;
	public Context mContext=null;
	public UserInfoSP usrsp=null;
	/**
	 * Static so one polling thread serves all receiver instances; it is created by the first alarm
	 * that finds it null.
	 */
	public static LiebaoThread lt=null;
	/**
	 * True while an alarm is held back by the interval and LiebaoThread still has to show it;
	 * cleared whenever a notification is shown or pushing is off.
	 */
	public static boolean isThread=false;
	/**
	 * Guards the counter, liebaoJpushTime, isThread and the shared text between receiver calls and
	 * LiebaoThread.
	 */
	public static final Object lock=new Object();
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception, including one from a null extras bundle, is caught at the bottom so
		// onReceive never throws back to the system.
		try {
			if (mContext == null) {
				mContext = context.getApplicationContext();
			}
			Bundle bundle = intent.getExtras();
			if (usrsp == null) {
				usrsp = new UserInfoSP(MainApplication.getInstance());
			}
			CLog.e(TAG, "onReceive-------接收到推送消息---------");
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

				String id = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				synchronized (BaseRequest.deviceId) {
					// With no id stored yet, the new registration id is adopted and persisted.
					if (BaseRequest.deviceId.equals("")) {
						BaseRequest.deviceId = id;
						usrsp.saveUserDeviceID(id);

					} else {
						if (!id.equals("")) {
							if (!BaseRequest.deviceId.equals(id)) {// 不相等
								// A new, non-empty, different id while a token exists (logged in)
								// goes to tempDeviceid and updateDeviceid instead of replacing
								// deviceId; without a token it replaces deviceId and is saved.
								if (!BaseRequest.token.equals("")) {// 已经登录的情况
									BaseRequest.tempDeviceid = id;
									MainApplication.getInstance().updateDeviceid(id);
								} else {// 没有登录
									BaseRequest.deviceId = id;
									usrsp.saveUserDeviceID(id);

								}
							}
						}

					}
				}
				CLog.i(TAG, "EXTRA_REGISTRATION_ID : " + BaseRequest.deviceId);
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				CLog.e(TAG, "-----------MESSAGE----------");
                 synchronized (lock) {
                	 // Custom messages are handled only for users flagged "1"; for other users
                	 // this branch does nothing.
                	 if (usrsp.getUsrIsLiebao().equals("1")) {

     					// The polling thread is started lazily by the first alarm message or
     					// notification.
     					if (lt == null) {
     						lt = new LiebaoThread(context);
     						new Thread(lt).start();
     					}

     					
     					title = bundle.getString(cn.jpush.android.api.JPushInterface.EXTRA_NOTIFICATION_TITLE);
     					content = bundle.getString(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE);
     					extra = bundle.getString(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA);
     					CLog.e(TAG, "title:" + title + "--------content:" + content + "-------extra:" + extra);

     					// The alarm counting runs only when extra parses as JSON and has a
     					// non-null msg_id; otherwise the message goes out as a plain notification.
     					boolean isMsgID = false;
     					try {
     						JSONObject json = new JSONObject(extra);
     						if (!json.isNull("msg_id")) {
     							json.optString("msg_id", "");
     							isMsgID = true;
     						}
     					} catch (JSONException e) {
     						e.printStackTrace();
     					}

     					if (isMsgID) {
     						// The unread count is raised before the broadcast, so listeners see
     						// the new count.
     						MainApplication.getInstance().setLiebaoJPushNum(MainApplication.getInstance().getLiebaoJPushNum() + 1);
     						sendLiebaoBroadcast(context);
     						CLog.e(TAG, "-----------MESSAGE----------NUM:" + MainApplication.getInstance().getLiebaoJPushNum());
     						// The first unread alarm shows its own content when pushing is
     						// allowed; when it is not, isImmediately makes the next allowed alarm
     						// show without waiting.
     						if (MainApplication.getInstance().getLiebaoJPushNum() == 1) {
     							MainApplication.liebaoJpushTime = System.currentTimeMillis();
     							if (MainApplication.getInstance().isPush()) {
     								isImmediately = false;
     								MainApplication.getInstance().showLiebaoJpushNotification(LBTITLE, content, extra);
     							} else {
     								isImmediately = true;
     							}
     							isThread = false;
     						} else if (MainApplication.getInstance().getLiebaoJPushNum() > 1) {
     							if (MainApplication.getInstance().isPush()) {
     								// After a blocked period, the first allowed alarm shows the
     								// count summary at once and restarts the interval.
     								if (isImmediately) {
     									isImmediately = false;

     									MainApplication.liebaoJpushTime = System.currentTimeMillis();

     									MainApplication.getInstance().showLiebaoJpushNotification(LBTITLE, "您有" + MainApplication.getInstance().getLiebaoJPushNum() + "条未读告警消息！", extra);

     								} else {

     									isImmediately = false;
     									long currtime = System.currentTimeMillis();

     									// Example: with liebaoJpushInteval at 10000 ms, a second
     									// alarm 3000 ms after the first sets isThread, and
     									// LiebaoThread shows the count-2 summary on its first
     									// check after 10000 ms.
     									if (currtime - MainApplication.liebaoJpushTime > MainApplication.liebaoJpushInteval) {
     										MainApplication.liebaoJpushTime = currtime;
     										if (MainApplication.getInstance().isPush())
     											MainApplication.getInstance().showLiebaoJpushNotification(LBTITLE, "您有" + MainApplication.getInstance().getLiebaoJPushNum() + "条未读告警消息！", extra);
     										isThread = false;

     									} else {
     										isThread = true;
     									}
     								}
     							} else {
     								// With pushing off nothing is shown, but the time is reset and
     								// isImmediately is set, so the next allowed alarm appears at
     								// once.
     								isImmediately = true;
     								MainApplication.liebaoJpushTime = System.currentTimeMillis();
     								isThread = false;
     							}

     						}

     					} else {
     						// Plain messages take their title from EXTRA_TITLE rather than the
     						// notification title used for alarms.
     						title = bundle.getString(JPushInterface.EXTRA_TITLE);
     						content = bundle.getString(JPushInterface.EXTRA_MESSAGE);

     						MainApplication.getInstance().showJpushNotification(title, content, extra);
     					}
     				}
                }
			
			
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

				if (usrsp.getUsrIsLiebao().equals("1")) {
					if (lt == null) {
						lt = new LiebaoThread(context);
						new Thread(lt).start();
					}

					
					// Only extra is read before the msg_id check; title and content are taken
					// later, under the lock.
					extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
					CLog.e(TAG, "title:"+title+"--------content:"+content+"-------extra:"+extra);
					boolean isMsgID=false;
					String msg_id="";
					try {
						JSONObject json=new JSONObject(extra);
						if(!json.isNull("msg_id")){
							msg_id=json.optString("msg_id", "");
							
							isMsgID=true;
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					
				    
					
				    // Called before the msg_id check, so it runs for every notification on this
				    // path.
				    MainApplication.clearAllJpushNotification();
				    if(isMsgID)
					{	
						
					// Same counting as the message path but without isImmediately, and the msg_id
					// is also stored with saveLiebaoJPushMsg.
					synchronized (lock) {
					 title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
					 content = bundle.getString(JPushInterface.EXTRA_ALERT);
					 MainApplication.getInstance().setLiebaoJPushNum(MainApplication.getInstance().getLiebaoJPushNum()+1);
					 
					 MainApplication.getInstance().saveLiebaoJPushMsg(msg_id);
						sendLiebaoBroadcast(context);
						CLog.e(TAG, "LiebaoJPushNum---notification----"+MainApplication.getInstance().getLiebaoJPushNum());
					 if(MainApplication.getInstance().getLiebaoJPushNum()==1){
							MainApplication.liebaoJpushTime=System.currentTimeMillis();
							if(MainApplication.getInstance().isPush())
							MainApplication.getInstance().showLiebaoJpushNotification(LBTITLE, content, extra);
							isThread=false;
						}else if(MainApplication.getInstance().getLiebaoJPushNum()>1){
							if(MainApplication.getInstance().isPush()){
								long currtime=System.currentTimeMillis();
								if(currtime-MainApplication.liebaoJpushTime>MainApplication.liebaoJpushInteval){
									MainApplication.liebaoJpushTime=currtime;
									if(MainApplication.getInstance().isPush())
									MainApplication.getInstance().showLiebaoJpushNotification(LBTITLE, "您有"+MainApplication.getInstance().getLiebaoJPushNum()+"条未读告警消息！", extra);
									isThread=false;
								}else{
									isThread=true;
								}
							}else{
								// With pushing off the time is still reset, so the interval
								// restarts from the latest blocked alarm.
								MainApplication.liebaoJpushTime=System.currentTimeMillis();
								isThread=false;
							}
						}
					}
				}else{
				 // Notifications without a msg_id are passed straight on, with no counting or
				 // throttling.
				 title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				 content = bundle.getString(JPushInterface.EXTRA_ALERT);
				MainApplication.getInstance().showJpushNotification(title, content,extra);
				
				}
					
					
				}
				
			
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				content = bundle.getString(JPushInterface.EXTRA_ALERT);
				extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				String task_sort = "";
				String  task_type = "";
				String task_id = "";
				// getString throws on a missing key, so later keys keep "": extra with task_sort
				// and task_id but no task_type yields project_name set and project_type and
				// project_id empty.
				try {
					JSONObject extraJson = new JSONObject(extra);
					task_sort = extraJson.getString("task_sort");
					task_type = extraJson.getString("task_type");
					task_id = extraJson.getString("task_id");
				} catch (JSONException e) {
					e.printStackTrace();
					CLog.e(TAG, "ACTION_NOTIFICATION_OPENED-----推送错误信息："+e.toString());
				}
				Intent i = new Intent(context, JPushMessageActivity.class);
				// NEW_TASK is required because the receiver's context is not an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("project_name", task_sort);
				i.putExtra("project_type", task_type);
				i.putExtra("project_id", task_id);
				context.startActivity(i);
			} else if("Install_jkb_apk".equals(intent.getAction())){
				NotificationManager mNotificationManager = (NotificationManager)MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		        // Removes the notification with id 19 before starting the install.
		        mNotificationManager.cancel(19);
		        String apkName = "jkb";

		        String apkFolder = MainApplication.getInstance().getFilesDir().toString();
		        // The apk is expected at getFilesDir() + "/jkb.apk".
		        final String fPath = apkFolder + "/" + apkName + ".apk";
		        CLog.v(TAG, "用户点击了通知栏安装APK");
		        File file = new File(fPath);
		       
		          Intent intent2 = new Intent();
		          intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		          // ACTION_VIEW with the package-archive MIME type hands the file to the system
		          // package installer.
		          intent2.setAction(android.content.Intent.ACTION_VIEW);
		          String type = "application/vnd.android.package-archive";
		          intent2.setDataAndType((Uri.fromFile(file)), type);
		          MainApplication.getInstance().startActivity(intent2);
		      
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	
	/**
	 * Loops for the life of the process; it only shows alarms that the receiver marked with
	 * isThread.
	 */
	public class LiebaoThread implements Runnable{
		public Context context=null;
		public LiebaoThread(Context cxt){
			this.context=cxt;
		}
		@Override
		public void run() {
			while (true) {


				try {
					// The 2 s sleep sets how late a held-back alarm can appear after the interval
					// ends.
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				try {
					
					synchronized (lock) {
						if (isThread) {
							if ((System.currentTimeMillis() - MainApplication.liebaoJpushTime) > MainApplication.liebaoJpushInteval) {
								MainApplication.liebaoJpushTime = System.currentTimeMillis();

								if (MainApplication.getInstance().isPush()) {

									// A count above 1 shows the summary, a count of 1 shows the
									// stored content, and a count of 0 shows nothing.
									if (MainApplication.getInstance().getLiebaoJPushNum() > 1) {
										MainApplication.getInstance().showLiebaoJpushNotification(LBTITLE, "您有" + MainApplication.getInstance().getLiebaoJPushNum() + "条未读告警消息！", extra);
									} else if (MainApplication.getInstance().getLiebaoJPushNum() == 1) {
										MainApplication.getInstance().showLiebaoJpushNotification(LBTITLE, content, extra);
									}
								}

								// Cleared even when pushing is off, so a held-back alarm is
								// dropped rather than retried.
								isThread = false;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		}
		
	}

	private void sendLiebaoBroadcast(Context cxt){
		// Sent after every counted alarm so open screens can react to the new unread count.
		Intent inten = new Intent("com.dorbelor.mobile.liebaowarn");
		inten.putExtra("type", "liebao_warn");
		cxt.sendBroadcast(inten);
	}

}
