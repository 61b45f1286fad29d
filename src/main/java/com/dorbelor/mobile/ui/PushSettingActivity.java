/*
 * Shows three toggles for receiving pushes, push sound and push vibration, restores them from a
 * private preferences file, and writes each change back. The push toggle also sends its new state
 * through PushStateRequest, and the sound and vibration toggles pass both flags to
 * MainApplication.updatePushSetting.
 */
package com.dorbelor.mobile.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.net.PushStateRequest;
import com.dorbelor.mobile.util.BaseActivity;

public class PushSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	public static final String OPEN_PUSH = "openPush";//是否接收推送
	public static final String PUSH_SOUND = "pushSound";//是否使用声音
	public static final String PUSH_SHAKE = "pushShake";//是否震动
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushsetting_activity);
		// All three flags read true when the file has no value yet, so a first run starts with
		// everything on.
		SharedPreferences sp = this.getSharedPreferences("PushSettingActivity", Context.MODE_PRIVATE);
		boolean openPush = sp.getBoolean(OPEN_PUSH, true);
		boolean pushSound = sp.getBoolean(PUSH_SOUND, true);
		boolean pushShake = sp.getBoolean(PUSH_SHAKE, true);
		
		ToggleButton openPushButton = (ToggleButton)findViewById(R.id.openPushButton);
		// The listener is attached before setChecked, so restoring a value that differs from the
		// toggle's current state calls onCheckedChanged, which resends the request or update and
		// commits the same value again.
		openPushButton.setOnCheckedChangeListener(this);
		openPushButton.setChecked(openPush);
		
		ToggleButton pushSoundButton = (ToggleButton)findViewById(R.id.pushSoundButton);
		pushSoundButton.setOnCheckedChangeListener(this);
		pushSoundButton.setChecked(pushSound);
		
		ToggleButton pushShakeButton = (ToggleButton)findViewById(R.id.pushShakeButton);
		pushShakeButton.setOnCheckedChangeListener(this);
		pushShakeButton.setChecked(pushShake);
		
		ImageButton backButton = (ImageButton)findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences sp = this.getSharedPreferences("PushSettingActivity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		switch (buttonView.getId()) {
		case R.id.openPushButton:
			PushStateRequest request = new PushStateRequest();
			// The request is not awaited, so the local flag is stored whatever the request later
			// does.
			request.doAsyncRequest(isChecked, null);
			editor.putBoolean(OPEN_PUSH, isChecked);
			break;
		case R.id.pushSoundButton:
			editor.putBoolean(PUSH_SOUND, isChecked);
			// This reads the stored shake flag, not the uncommitted editor. A missing key reads
			// true here, as in onCreate.
			MainApplication.updatePushSetting(isChecked, sp.getBoolean(PUSH_SHAKE, true));
			break;
		case R.id.pushShakeButton:
			editor.putBoolean(PUSH_SHAKE, isChecked);
			// This mirrors the sound case: the stored sound flag is read from the file, since the
			// edit above is not committed yet.
			MainApplication.updatePushSetting(sp.getBoolean(PUSH_SOUND, true), isChecked);
			break;
		default:
			break;
		}
		// One commit covers whichever key was put, and an unknown view id commits an empty edit.
		editor.commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		default:
			break;
		}
	}
}
