/*
 * Shows the signed-in user's page: the name and edition, a toggle for receiving pushes, and rows
 * that open other screens, check for updates or log out. Every server call is sent asynchronously
 * with this fragment as callback, and onRequestFinish sorts the replies by exact request class to
 * update the toggle, end the session or start an UpdateManager. The isGetPushState flag is shared
 * between the toggle listener and the reply handler so that checks set from code are not sent back
 * to the server. A separate path downloads a file on a worker thread and reports progress through
 * a Handler into a notification.
 */
package com.dorbelor.mobile.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.PushMessageReceiver;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.model.VersionMdl;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.CheckUpdateRequest;
import com.dorbelor.mobile.net.LogoutRequest;
import com.dorbelor.mobile.net.PushStateRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.sp.JPushStateSP;
import com.dorbelor.mobile.sp.UserInfoSP;
import com.dorbelor.mobile.ui.pay.PayActivity;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the click listener for every row and the RequestCallback for every request it
 * sends, so both entry points run through this one instance.
 */
public class UserFragment extends Fragment implements OnClickListener, RequestCallback {

	private final static String TAG = "UserFragment";
	
	//已登录的用户信息
	private TextView infoTextView = null;
	//接收jpush推送开关
	private ToggleButton pushButton = null;
	
	//版本列表
	private String[] editionList = { "free", "standard", "premium", "pro"};
	
	//加载正在处理的提示
	private CustomProgressDialog progressDialog = null;
	
	//是否第一次获取jpush接收推送设置状态
	private int isGetPushState = 0;
	
	//用户信息
	private UserInfoSP usrsp = null;
	
	/**
	 * Local store of the last known push setting, read once in onCreateView to preset the toggle
	 * before any server reply arrives.
	 */
	private JPushStateSP pushsp =null;
	/**
	 * Kept as fields because onCreateView sets their state only after the toggle's visibility is
	 * known; the pay container is always hidden.
	 */
	private LinearLayout layout_jpush_set;
	private LinearLayout layout_pay_upgrade_container;
	private ImageView img_push_set_right_arrow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View userView = inflater.inflate(R.layout.user_fragment, container, false);
		
		// Any failure while wiring views is logged and the view is still returned, so fields
		// assigned after the failing step stay null.
		try{
			pushsp =  new JPushStateSP(getActivity());
			usrsp = new UserInfoSP(getActivity());
			infoTextView = (TextView) userView.findViewById(R.id.infoTextView);
			pushButton = (ToggleButton)userView.findViewById(R.id.pushToggleButton);
			// Visible by default and hidden only when getUsrIsLiebao returns "1"; that visibility
			// later decides whether the server is asked for the push state or the row opens
			// PushSetActivity instead.
			pushButton.setVisibility(View.VISIBLE);
			//猎豹用户隐藏推送开关
			if(usrsp.getUsrIsLiebao().equals("1")){
				pushButton.setVisibility(View.GONE);
			}
			//设置按钮显示
			 boolean state = pushsp.getPushState();
			 // Both branches run only while the flag is 0 and then set it to 1; the listener is
			 // attached afterwards, so this preset never sends a request.
			 if(state){
				 if(isGetPushState==0){
					 pushButton.setChecked(true);
					 isGetPushState = 1;
				 }
			 }else{
				 if(isGetPushState==0){
					 pushButton.setChecked(false);
					 isGetPushState = 1;
				 }
			 }
			
			//设置是否接收jpush推送
			pushButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only user-driven changes reach the server: code that sets the check from a
					// reply first sets the flag to 0. Example: a reply says on, the flag is 0,
					// setChecked(true) is ignored here, then the flag becomes 1.
					if(isGetPushState!=0)
						setPushState(isChecked);
				}
			});
			
			//显示软件版本
			((TextView)userView.findViewById(R.id.txt_user_ver)).setText("1.2.9");
			//推送设置与支付升级布局初始化
			layout_jpush_set  = (LinearLayout) userView.findViewById(R.id.layout_jpush_set);
			//默认不能跳转到推送设置
			layout_jpush_set.setClickable(false);
			layout_pay_upgrade_container = (LinearLayout) userView.findViewById(R.id.layout_pay_upgrade_container);
			layout_pay_upgrade_container.setVisibility(View.GONE);
			img_push_set_right_arrow = (ImageView) userView.findViewById(R.id.img_push_set_right_arrow);
			img_push_set_right_arrow.setVisibility(View.GONE);
			
			//关于我们
			LinearLayout layout= (LinearLayout)userView.findViewById(R.id.layout_about_us);
			layout.setOnClickListener(this);
			//支付升级
			LinearLayout layout1 = (LinearLayout)userView.findViewById(R.id.layout_pay_upgrade);
			layout1.setOnClickListener(this);
			//个人中心
			LinearLayout layout2 = (LinearLayout)userView.findViewById(R.id.layout_goto_userinfo);
			layout2.setOnClickListener(this);
			//检查更新
			LinearLayout layout3 = (LinearLayout)userView.findViewById(R.id.layout_check_update);
			layout3.setOnClickListener(this);	
			//退出登录
			LinearLayout layout4 = (LinearLayout)userView.findViewById(R.id.layout_exit);
			layout4.setOnClickListener(this);
			//崩溃文件
			LinearLayout layout5 = (LinearLayout)userView.findViewById(R.id.layout_crash);
			layout5.setOnClickListener(this);
			
			
			//是否显示推送设置
			if(pushButton.getVisibility()==View.VISIBLE){
				// Resetting to 0 marks the next push reply as a fetch, so onRequestFinish moves
				// the toggle to the server's value instead of toasting about a change.
				isGetPushState =0;
				getPushState();
			}else{
				// With the toggle hidden, the row itself becomes the way into push settings:
				// clickable, with a pressed background and an arrow; onClick checks isClickable,
				// so the row does nothing otherwise.
				layout_jpush_set.setClickable(true);
				layout_jpush_set.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.layout_bg_selector));
				layout_jpush_set.setOnClickListener(this);
				img_push_set_right_arrow.setVisibility(View.VISIBLE);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "onCreateView-------错误信息："+e.toString());
		}
		
		return userView;
	}
	


	//发送PushStateRequest(是否实时接受jpush推送)请求
	private void setPushState(boolean isChecked){
		CLog.v(TAG, "setPushState--------提交PushStateRequest(设置是否实时接受jpush推送)请求---------");
		
		PushStateRequest request = new PushStateRequest();
		request.doAsyncRequest(isChecked, this);
		
		// Blocks further taps until onRequestFinish makes the toggle clickable again when a push
		// reply arrives, so one change is in flight at a time.
		pushButton.setClickable(false);
	}
	
	
	//发送PushStateRequest(是否实时接受jpush推送)请求
	private void getPushState(){
		CLog.v(TAG, "getPushState--------提交PushStateRequest(获取是否实时接受jpush推送)请求---------");
		
		PushStateRequest request = new PushStateRequest();
		// The overload without a flag asks for the current setting; its reply arrives as a
		// PushStateRequest just like a set request and is told apart only by isGetPushState.
		request.doAsyncRequest(this);
	}
	
	
	@Override
	public void onResume(){
		// Dismisses the window held in MainApplication, if any, each time this page comes back.
		if(MainApplication.windowEx!=null)
			MainApplication.windowEx.dismiss();
		super.onResume();
		
		//显示用户信息
		UserInfoSP usrsp=new UserInfoSP(getActivity());
		String name = usrsp.getUsrName();
		String typeName ="(" + usrsp.getUsrEditionStr() + ")";
		usrsp.getUsrEdition();
		infoTextView.setText(name+typeName);
		
		// MainApplication.canClick is a shared gate: it is closed here and reopened 300 ms later
		// by a Runnable posted to this thread's looper.
		if(MainApplication.canClick){
        	MainApplication.canClick =false;
    		Handler handler = new Handler();  
    		handler.postDelayed(new Runnable() {  
    			public void run() {  
    				MainApplication.canClick = true;
    			}  
    		}, 300);	
        }
	}
	
	
	@Override
	public void onClick(View view) {
		// Each row is matched by id; ids not listed do nothing.
		switch (view.getId()){
			//跳转到个人中心界面
			case R.id.layout_goto_userinfo:{
				CLog.v(TAG, "onClick--------跳转到个人中心界面---------");
				Intent inte = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(inte);
				break;
			}
			//跳转到推送设置界面
			case R.id.layout_jpush_set:{
				if(layout_jpush_set.isClickable()){
					Intent intentpush = new Intent(getActivity(), PushSetActivity.class);
					startActivity(intentpush);
				}
				break;
			}
			//发送CheckUpdateRequest(检测版本)请求
			case R.id.layout_check_update:{
				CLog.v(TAG, "onClick--------提交CheckUpdateRequest(检测版本)请求---------");
				CheckUpdateRequest request = new  CheckUpdateRequest();
				// The reply arrives in onRequestFinish, which closes the progress dialog started
				// next.
				request.doAsyncRequest(UserFragment.this);
				startProgressDialog(MainApplication.getInstance().getResources().getString(R.string.progress_check_update));
				break;
			}
			//跳转到支付升级界面
			case R.id.layout_pay_upgrade:
				Intent intentpay = new Intent(getActivity(), PayActivity.class);
				startActivity(intentpay);
				break;
			//跳转到关于我们界面
			case R.id.layout_about_us:{
				CLog.v(TAG, "onClick--------跳转到关于我们界面---------");
				Intent intent = new Intent(getActivity(), AboutMeActivity.class);
				startActivity(intent);
				break;
			}
			//退出登录
			case R.id.layout_exit:{
				// The dialog is shown first, then its window content is replaced with exit_dialog;
				// the yes button sends the logout request and closes the dialog, the no button
				// only closes it.
				final AlertDialog dlg = new AlertDialog.Builder(getActivity(), R.style.My_Theme_Dialog_Alert).create();
				dlg.show();
				Window window = dlg.getWindow();
				
				window.setContentView(R.layout.exit_dialog);
				
				Button buttonYes = (Button) window.findViewById(R.id.btn_exit_sure);
				buttonYes.setHeight(5);
				buttonYes.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						logoutRequest();
						dlg.dismiss();
					}
				});

				Button buttonNo = (Button) window.findViewById(R.id.btn_exit_cancel);
				buttonNo.setSingleLine(true);
				buttonNo.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
					}
				});

				break;
			}
			//打开崩溃文件
			case R.id.layout_crash:{
				Intent inte = new Intent(getActivity(),CrashActivity.class);
				startActivity(inte);
				break;
			}
		}
	}
	
	//发送LogoutRequest(退出当前账户)请求
	private void logoutRequest(){
		CLog.v(TAG, "logoutRequest--------提交LogoutRequest(退出当前账户)请求---------");
		LogoutRequest request = new LogoutRequest();
		request.doAsyncRequest(this);
		// The dialog stays up until onRequestFinish handles the LogoutRequest reply.
		startProgressDialog(getActivity().getResources().getString(R.string.progress_logout));
	}
	
	private void startProgressDialog(String msg) {
		// A dialog is created and given the message only when none exists; one still open is shown
		// again with its old text. Example: a logout started while the update dialog is up keeps
		// the update message.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}
	
	private void stopProgressDialog() {
		// Nulling the field makes the next start build a new dialog with the new message; a second
		// call finds null and does nothing, which onRequestFinish relies on as it calls this
		// several times.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * The progress notification uses id 18 and the finished notice in downloaded uses 19, so the
	 * finished one is posted separately after 18 is cancelled.
	 */
	private static final int NOTIFICATION_ID = 18;
	
	NotificationManager manager = null;
	Notification notification = null;
	
	/**
	 * Builds the notification that the handler in downloading keeps redrawing; the bar runs from 0
	 * to 100 and the text starts at the current _progress.
	 */
	private void prepareDownloadNotificaiton() {
		notification = new Notification(R.drawable.ic_launcher, "正在下载...",
				System.currentTimeMillis());
		notification.icon = R.drawable.ic_launcher;
		notification.contentView = new RemoteViews(getActivity().getApplication().getPackageName(),
				R.layout.download_notification_view);
		notification.contentView.setProgressBar(R.id.progressBar, 100, 0,
				false);
		notification.contentView.setTextViewText(R.id.nameTextView, "进度"
				+ _progress + "%");
	}
	
	/**
	 * Shared between the download thread, which raises it, and the handler, which resets it to 0
	 * on success or failure.
	 */
	private int _progress = 0;
	
	public Handler handler;
	boolean isStop =false;
	
	private void downloading(final String url) {
		manager = (NotificationManager) getActivity().getSystemService(MainActivity.NOTIFICATION_SERVICE);
		prepareDownloadNotificaiton();
		// True while a download runs; the handler sets it false when it ends either way.
		isStop = true;
		manager.notify(NOTIFICATION_ID, notification);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream iStream = null;
				FileOutputStream oStream = null;
				// Each read fills up to 1 MiB, and each chunk, whatever its size, adds 10 to
				// _progress.
				byte[] buffer = new byte[1024 * 1024];
				
				try {
					// Any previous file at this path is deleted, and the new one is made readable
					// by all users, not only the owner.
					String downloadPath = MainApplication.getInstance().getFilesDir()+"/jkb.apk";
					File downloadFile = new File(downloadPath);
					if(downloadFile.exists()){
						downloadFile.delete();
					}
					downloadFile.createNewFile();
					downloadFile.setReadable(true, false);
					
					oStream = new FileOutputStream(downloadFile);
					URL dUrl = new URL(url);
					HttpURLConnection urlConn = (HttpURLConnection) dUrl
							.openConnection();
					// Identity encoding asks the server not to compress the body, so the bytes
					// read are written to the file as they are.
					urlConn
					.setRequestProperty("Accept-Encoding", "identity");
					iStream = urlConn.getInputStream();
					
					int len = 0;
					while ((len = iStream.read(buffer)) > 0) {
						oStream.write(buffer, 0, len);
						// Progress counts chunks, not bytes, and is capped at 99 so only the
						// message after the loop reports 100. Example: the tenth chunk takes it
						// from 90 to 100, which is set back to 99; a one-chunk file shows 10 then
						// 100.
						_progress += 10;
						if(_progress>=100){
							_progress = 99;
						}
						Message msg = handler.obtainMessage();
						msg.arg1 = _progress;
						msg.sendToTarget();
						// Pauses half a second per chunk, so the notification is redrawn at most
						// twice a second.
						Thread.sleep(500);
					}
					
					_progress = 100;
					Message msg = handler.obtainMessage();
					msg.arg1 = _progress;
					msg.sendToTarget();
				} catch (Exception e) {
					//发送下载失败消息，停止notification
					Message msg = handler.obtainMessage();
					// -1 is the failure signal the handler checks for.
					msg.arg1 = -1;
					msg.sendToTarget();
				} finally {
					// Both streams are closed whatever happened; errors while closing are ignored.
					try {
						if (iStream != null) {
							iStream.close();
						}
						if (oStream != null) {
							oStream.close();
						}
					} catch (Exception e) {
					}
				}
			}
		});
		
		thread.start();
		
		// Runs on the thread that called downloading; each message redraws bar and text, then 100
		// ends with a toast and the finished notice, and -1 ends with a failure toast; both cancel
		// notification 18 and reset _progress.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				notification.contentView.setProgressBar(R.id.progressBar,
						100, msg.arg1, false);
				notification.contentView.setTextViewText(R.id.nameTextView,
						"进度" + msg.arg1 + "%");
				manager.notify(NOTIFICATION_ID, notification);
				if (msg.arg1 == 100) {
					_progress =0;
					manager.cancel(NOTIFICATION_ID);
					isStop = false;
					Toast.makeText(getActivity(), "下载完毕", Toast.LENGTH_LONG).show();
					downloaded();
				}else if(msg.arg1 ==-1){
					_progress =0;
					manager.cancel(NOTIFICATION_ID);
					isStop = false;
					Toast.makeText(getActivity(), "文件下载失败.", Toast.LENGTH_LONG).show();
				}
				super.handleMessage(msg);
			}
		};
	}
	
	private void downloaded(){
		Notification notification = new Notification(R.drawable.ic_launcher,
				"带进条的提醒", System.currentTimeMillis());
		notification.icon = R.drawable.ic_launcher;
		notification.contentView = new RemoteViews(getActivity().getApplication().getPackageName(),
				R.layout.download_notification_view);
		notification.contentView.setProgressBar(R.id.progressBar, 100, 100,
				false);
		notification.contentView.setTextViewText(R.id.nameTextView, "下载完成");
		
		Intent intent = new Intent(getActivity(), PushMessageReceiver.class);
		intent.setAction("Install_jkb_apk");
		// Tapping the finished notice broadcasts the Install_jkb_apk action to
		// PushMessageReceiver.
		notification.contentIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
		manager.notify(19, notification);
	}
	
	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		try {
			// Closed first for every reply; the later calls in the branches then find the field
			// null and do nothing.
			stopProgressDialog();
			
			//统一输出请求失败信息
			if(state == 9999){  
				stopProgressDialog();
				CLog.v(TAG, "onRequestFinish--------state:9999------message:"+result.getString("message"));
				MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
				
				//推送设置请求失败,恢复开关状态
				if(request.getClass() == PushStateRequest.class){
					pushButton.setClickable(true);
					if(isGetPushState == 0){
						isGetPushState = 1;
					}else if(pushButton.isChecked()){
						  isGetPushState = 0;
							pushButton.setChecked(false);
							isGetPushState = 1;
					}else{
						isGetPushState = 0;
						pushButton.setChecked(true);
						isGetPushState = 1;
					}
				}
				
			}else{
				//退出当前账户
				if(request.getClass() ==  LogoutRequest.class){
					stopProgressDialog();
					if(state == 200) {
						// Logout succeeds only when state is 200 and the first entry of the
						// response array is "done"; an empty array or any other value shows a
						// failure toast.
						JSONArray resp = result.getJSONArray("response");
						if(resp.length() > 0) {
							//正常退出登录
							if(resp.getString(0).equals("done")){
								CLog.v(TAG, "onRequestFinish----LogoutRequest----正常退出登录--------");
								MainApplication.getInstance().mToast.showLongToast(getActivity().getResources().getString(R.string.toast_logout_success));
								//退出清理
								MainApplication.getInstance().logout("",getActivity().getResources().getString(R.string.toast_logout_success));
							}else{
								MainApplication.getInstance().mToast.showLongToast("退出登录失败！");
							}
						}
						else{
							MainApplication.getInstance().mToast.showLongToast("退出登录失败！");
						}
					}else{
						CLog.v(TAG, "onRequestFinish----LogoutRequest----退出登录失败--------");
						MainApplication.getInstance().mToast.showLongToast(result.getString("message"));
					}
				}else if (request.getClass() ==  PushStateRequest.class){
					try{
						pushButton.setClickable(true);
						if(state == 200) {
							// A status of "1" means pushes are on and any other value means off.
							// The setting is saved either way; a fetch (flag 0) moves the toggle
							// to match, while a user change only gets a toast since the toggle
							// already shows it.
							if (result.getJSONObject("response").getString("status").equals("1")) {
								MainApplication.getInstance().pushState.savePushState(true);
								if(isGetPushState == 0){
									pushButton.setChecked(true);
									isGetPushState = 1;
								}else{
									CLog.v(TAG, "onRequestFinish------PushStateRequest----------开启实时推送--------");
									MainApplication.getInstance().mToast
									.showShortToast(getActivity().getResources().getString(R.string.jpush_start));
								}
							} else {
								MainApplication.getInstance().pushState.savePushState(false);
								if(isGetPushState == 0){
									pushButton.setChecked(false);
									isGetPushState = 1;
								}else{
									CLog.v(TAG, "onRequestFinish------PushStateRequest----------关闭实时推送--------");
									MainApplication.getInstance().mToast
									.showShortToast(getActivity().getResources().getString(R.string.jpush_close));
								}
							}
						} else {
							// Replies other than 200 undo the toggle the same way as the 9999
							// branch.
							if(isGetPushState == 0){
								isGetPushState = 1;
							}else if(pushButton.isChecked()){
								  isGetPushState = 0;
									pushButton.setChecked(false);
									isGetPushState = 1;
							}else{
								isGetPushState = 0;
								pushButton.setChecked(true);
								isGetPushState = 1;
							}
							CLog.v(TAG, "onRequestFinish------PushStateRequest----------设置失败--------");
							MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
						}	
					
					}catch(Exception e){
						e.printStackTrace();
						CLog.e(TAG, "onRequestFinish------PushStateRequest---Exception--错误信息："+e.toString());
						// Any parsing failure in the push reply ends in this error toast, after
						// the toggle was already made clickable again.
						MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(R.string.jpush_error));
					}

				//版本检测
				}else if(request.getClass() == CheckUpdateRequest.class) {
					stopProgressDialog();
					try{
						JSONObject response = result.getJSONObject("response");
						// A reply whose code is missing or null is reported as a check error.
						if(response.isNull("code")){
							CLog.v(TAG, "onRequestFinish----CheckUpdateRequest---版本检测code字段不存在---------");
							MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(R.string.check_update_error));
						}else{
							// Only a code greater than 11 starts an update, with 11 also stored as
							// the model's version code; 11 or less shows the latest-version toast.
							if(response.getInt("code")>11){
								CLog.v(TAG, "onRequestFinish----CheckUpdateRequest---code:"+response.getString("code")+"---------");
								String url = response.getString("url");
								String message = response.getString("desc");
								VersionMdl mdl= new VersionMdl();
								mdl.setApkUrl(url);
								mdl.setUpdateRemark(message);
								//设置下载文件名称
								mdl.setApkName(StringUtil.getFileNameFromUrl(url));
								//设置版本号
								mdl.setVersionCode(11);
								//获取强制更新的版本列表
								mdl.setApkForceCode(null);
								// setup, when present and not empty, is split on commas by
								// getSplitStr into the forced list; otherwise that list stays null
								// before checkForce.
								if(!response.isNull("setup") && !response.getString("setup").equals("")){
									mdl.setApkForceCode(StringUtil.getSplitStr(response.getString("setup"), ',', ","));
								}
								
								//检查版本是否需要强制更新
								mdl.checkForce();
								
								// update_type is 2 when checkForce marks the update as forced and
								// 0 otherwise; the last argument is always 1.
								int update_type = 0;
								if(mdl.getIsForce()){
									update_type = 2;
								}
								
								UpdateManager um = new UpdateManager(getActivity(),mdl, update_type,1);
								um.checkUpdate();
							}else{
								CLog.v(TAG, "onRequestFinish-------checkupdaterequest-------最新版本---------");
								MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(R.string.check_update_thelastest));
							}
						}

						
					}catch(Exception e){
						e.printStackTrace();
						CLog.e(TAG, "onRequestFinish------CheckUpdateRequest-- Exception---错误信息："+e.toString());
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			stopProgressDialog();
			CLog.e(TAG, "onRequestFinish--------错误信息："+e.toString());
		}
	
	}
	
	/**
	 * Called with the shared title bar; sets this page's title and hides the left button with
	 * INVISIBLE, which keeps its space in the layout.
	 */
	public void updateTitle(View titleView){
		TextView titleTextView = (TextView) titleView.findViewById(R.id.titleTextView);
		titleTextView.setText(MainApplication.getInstance().getResources().getString(R.string.bottom_menu_user_title));
		
		View backView = titleView.findViewById(R.id.leftButton);
		backView.setVisibility(View.INVISIBLE);
	}
}
