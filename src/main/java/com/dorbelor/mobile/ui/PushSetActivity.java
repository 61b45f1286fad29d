/*
 * Lets the user switch real-time pushes on the server and set local sound and vibration for them.
 * init shows the stored JPushStateSP values, locks the master toggle and asks the server for its
 * state with PushStateRequest. Both the get and the set replies come back to onRequestFinish,
 * which saves the state in JPushStateSP and in the application's pushState and shows or hides the
 * settings layout. isGetPushState tells the master toggle's listener whether a change came from
 * the user (1, send a set request) or from code (0, send nothing). The sound and vibration
 * switches are saved locally at once, and the sound row opens PushSoundActivity for a result.
 */
package com.dorbelor.mobile.ui;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.PushStateRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.sp.JPushStateSP;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, RequestCallback {
	private static final String TAG = "PushSetActivity";
	
	/**
	 * Used as the request code for PushSoundActivity; onActivityResult compares it with the result
	 * code, so the new sound name is shown only when that activity finishes with result 20.
	 */
	public static final int PUSH_SOUND_INTENT = 20;
	
	private ImageButton imgBtn_push_set_back;
	private LinearLayout push_set_layout;
	private LinearLayout push_set_sound_layout;
	private LinearLayout layout_push_set_tipsound;
	private TextView push_set_sound_name;
	private ToggleButton pushsetToggleButton, pushsoundToggleButton, pushshockToggleButton;
	/**
	 * Stays 0 until the first server reply, and is set to 0 again briefly while code moves the
	 * master toggle.
	 */
	private int isGetPushState = 0;
	private CustomProgressDialog progressDialog = null;
	private JPushStateSP pushsp = null;
	/**
	 * Set in onDestroy so a late reply no longer touches views or the dialog.
	 */
	private boolean isDestoryed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_setting_activity);
		init();
	}
	private void init(){
		try{
			pushsp = new JPushStateSP(this);
			imgBtn_push_set_back = (ImageButton)findViewById(R.id.imgBtn_push_set_back);
			imgBtn_push_set_back.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					finish();
				}
				
			});
			push_set_layout = (LinearLayout)findViewById(R.id.push_set_layout);
			push_set_sound_layout = (LinearLayout)findViewById(R.id.push_set_sound_layout);
			layout_push_set_tipsound = (LinearLayout)findViewById(R.id.layout_push_set_tipsound);
			pushsetToggleButton = (ToggleButton)findViewById(R.id.pushsetToggleButton);
			pushsoundToggleButton = (ToggleButton)findViewById(R.id.pushsoundToggleButton);
			pushshockToggleButton = (ToggleButton)findViewById(R.id.pushshockToggleButton);
			push_set_sound_name = (TextView)findViewById(R.id.push_set_sound_name);
			String soundname = pushsp.getSoundName();
			push_set_sound_name.setText(soundname);
			// An empty stored name is shown as 跟随系统.
			if(soundname.trim().equals("")){
				push_set_sound_name.setText("跟随系统");
			}
			
			if(pushsp.getPushState()){
				push_set_layout.setVisibility(View.VISIBLE);
			}else{
				push_set_layout.setVisibility(View.GONE);
			}
			if(pushsp.getPushSoundState()){
				push_set_sound_layout.setVisibility(View.VISIBLE);
			}
			// The listeners go on before the setChecked calls below, so a stored value that
			// changes a toggle fires onCheckedChanged, which saves the same value again and shows
			// or hides the sound row.
			pushsetToggleButton.setOnCheckedChangeListener(this);
			pushsoundToggleButton.setOnCheckedChangeListener(this);
			pushshockToggleButton.setOnCheckedChangeListener(this);
			layout_push_set_tipsound.setOnClickListener(this);
			
			pushsoundToggleButton.setChecked(pushsp.getPushSoundState());
			pushshockToggleButton.setChecked(pushsp.getPushShakeState());
			// Stays locked until onRequestFinish handles the server reply.
			pushsetToggleButton.setClickable(false);
			getPushState();
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "init------错误信息：" + e.toString());
		}
	}
	
	/**
	 * Builds one Ringtone per row of the notification-sound cursor; an empty cursor gives an empty
	 * list.
	 */
	public List<Ringtone> getRingtoneList(int type){
		List<Ringtone> resArr = new ArrayList<Ringtone>();
		RingtoneManager manager = new RingtoneManager(this);
		manager.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cursor = manager.getCursor();
		int size = cursor.getCount();
		for(int i = 0; i < size; i++){
			resArr.add(manager.getRingtone(i));
		}
		return resArr;
	}

	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
			case R.id.layout_push_set_tipsound:
				Intent intent = new Intent(this, PushSoundActivity.class);
				startActivityForResult(intent, PUSH_SOUND_INTENT);
			break;
			}
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "onClick------错误信息：" + e.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		switch(resultCode){
		case PUSH_SOUND_INTENT:
			String soundName = data.getStringExtra("soundName");
			push_set_sound_name.setText(soundName);
		break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean checked) {
		switch(btn.getId()){
			case R.id.pushsetToggleButton:{
				// A change made by code while the flag is 0 sends no request, so reverting or
				// syncing the toggle cannot loop into another set call.
				if(isGetPushState!=0){
					setPushState(checked);
				}
			}
			break;
			case R.id.pushsoundToggleButton:{
				// Saved both in the application's pushState and in JPushStateSP; the sound picker
				// row is shown only while sound is on.
				MainApplication.getInstance().pushState.savePushSoundState(checked);
				pushsp.savePushSoundState(checked);
				if(checked){
					push_set_sound_layout.setVisibility(View.VISIBLE);
				}else{
					push_set_sound_layout.setVisibility(View.GONE);
				}
			}
			break;
			case R.id.pushshockToggleButton:{
				MainApplication.getInstance().pushState.savePushShakeState(checked);
				pushsp.savePushShakeState(checked);
			}
			break;
		}
		
	}
	
	/**
	 * 设置是否实时接受jpush推送
	 */
	private void setPushState(boolean is) {
		CLog.v(TAG, "setPushState--------提交PushStateRequest(设置是否实时接受jpush推送)请求---------");
		// Get and set both use PushStateRequest, so onRequestFinish tells their replies apart only
		// through isGetPushState.
		startProgressDialog(getResources().getString(R.string.jpush_set));
		pushsetToggleButton.setClickable(false);
		PushStateRequest pushStateReq = new PushStateRequest();
		pushStateReq.doAsyncRequest(is, this);
	}
	
	private void getPushState(){
		CLog.v(TAG, "getPushState--------提交PushStateRequest(获取是否实时接受jpush推送)请求---------");
		startProgressDialog(getResources().getString(R.string.jpush_get));
		pushsetToggleButton.setClickable(false);
		PushStateRequest pushStateReq = new PushStateRequest();
		pushStateReq.doAsyncRequest(this);
	}
	
	private void setPushButtonState(boolean is){
		if(is){
			pushsoundToggleButton.setClickable(true);
			pushshockToggleButton.setClickable(true);
		}else{
			pushsoundToggleButton.setClickable(false);
			pushshockToggleButton.setClickable(false);
		}	
	}
	
	/**
	 * The message is set only when a new dialog is created, so a call while one is still open
	 * keeps the old message; stopProgressDialog drops the dialog, so the next call creates one
	 * with the new title.
	 */
	private void startProgressDialog(String title){
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(title);
		}
		progressDialog.show();
	}
	private void stopProgressDialog(){
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void setLayout(boolean is){
		if(is){
			push_set_layout.setVisibility(View.VISIBLE);
		}else{
			push_set_layout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int errorCode) {
		try{
			if(!isDestoryed){
				stopProgressDialog();
				// For errorCode 9999, the server's message is shown, and a failed PushStateRequest
				// puts the toggle back.
				if (errorCode == 9999) {
					CLog.v(TAG, "onRequestFinish--------state:9999------message:"+result.getString("message"));
						MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
						//提交服务器推送设置信息失败
						if(request.getClass() == PushStateRequest.class){
							pushsetToggleButton.setClickable(true);
							// A failed first get just marks the state as loaded. A failed set
							// flips the toggle back with the flag at 0: for example, a user
							// switching on gets setChecked(false) and no new request, and then the
							// flag returns to 1.
							if(isGetPushState == 0){
								isGetPushState = 1;
							}else if(pushsetToggleButton.isChecked()){
								isGetPushState = 0;// 改变状态时涉及监听事件，此时表示不可获得状态
								pushsetToggleButton.setChecked(false);
								isGetPushState = 1;
							}else{
								isGetPushState = 0;
								pushsetToggleButton.setChecked(true);
								isGetPushState = 1;
							}
						}
				}else{
					if(request.getClass() == PushStateRequest.class){
					try{
						pushsetToggleButton.setClickable(true);
						// A status of "1" saves pushes as on and shows the layout; any other
						// status saves off in both places and hides the layout.
						if(errorCode == 200){
							String status = result.getJSONObject("response")
									.getString("status");
							if (status.equals("1")) {
								MainApplication.getInstance().pushState
										.savePushState(true);
								pushsp.savePushState(true);
								setLayout(true);
								
								//推送启用的情况下
								if(isGetPushState == 0){
									pushsetToggleButton.setChecked(true);
									isGetPushState = 1;
								}else{
									CLog.v(TAG, "onRequestFinish------PushStateRequest----------开启实时推送--------");
									MainApplication.getInstance().mToast.showShortToast(getResources().getString(R.string.jpush_start));
								}	
							} else {
								MainApplication.getInstance().pushState
										.savePushState(false);
								pushsp.savePushState(false);
								setLayout(false);
								
								if(isGetPushState == 0){
									pushsetToggleButton.setChecked(false);
									isGetPushState = 1;
								}else{
									CLog.v(TAG, "onRequestFinish------PushStateRequest----------关闭实时推送--------");
									MainApplication.getInstance().mToast.showShortToast(getResources().getString(R.string.jpush_close));
								}
							}
							
						}else{
							//表示接口设置是否接受推送失败的情况下
							if(isGetPushState == 0){
								isGetPushState = 1;
							}else if(pushsetToggleButton.isChecked()){
								isGetPushState = 0;// 改变状态时涉及监听事件，此时表示不可获得状态
								pushsetToggleButton.setChecked(false);
								isGetPushState = 1;
							}else{
								isGetPushState = 0;
								pushsetToggleButton.setChecked(true);
								isGetPushState = 1;
							}
							CLog.v(TAG, "onRequestFinish------PushStateRequest----------设置失败--------");
							MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
						}
					}catch(Exception e){
						e.printStackTrace();
						CLog.e(TAG, "onRequestFinish------PushStateRequest---Exception--错误信息：" + e.toString());
						MainApplication.getInstance().mToast.showShortToast(getResources().getString(R.string.jpush_error));
					}		
				}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish------错误信息：" + e.toString());
		}

	}
	@Override
	public void onDestroy(){
		// Set first so a reply arriving during teardown is ignored.
		isDestoryed = true;
		stopProgressDialog();
		super.onDestroy();
	}
}
