/*
 * Runs the login screen: the typed password is hashed with MD5 and sent with the email through
 * LoginRequest, and every reply comes back to onRequestFinish because the activity is the
 * RequestCallback. A successful login copies user_id, account_id, mobile_ticket and edition into
 * BaseRequest's static fields and into UserInfoSP, starts push setup through MainApplication, then
 * sends a TypeListRequest. That reply is built into ProjectGroupData groups, which are stored in
 * ProjectFragment.siteTypeList before MainActivity opens and this activity finishes. One progress
 * dialog stays up from the click until an error or the type-list reply, so each ending path must
 * stop it. A PushStateRequest reply delivered here updates the push flag in JPushStateSP.
 */
package com.dorbelor.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.data.ProjectGroupData;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.LoginRequest;
import com.dorbelor.mobile.net.PushStateRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.TypeListRequest;
import com.dorbelor.mobile.security.MD5;
import com.dorbelor.mobile.sp.JPushStateSP;
import com.dorbelor.mobile.sp.UserInfoSP;
import com.dorbelor.mobile.ui.project.ProjectFragment;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.util.BaseActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录业务界面Activity
 * 包含：LoginRequest、PushStateRequest、TypeListRequest
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		RequestCallback {

	private static final String TAG = "LoginActivity";

	/**
	 * Prefilled from the saved user name in init and read again after a successful login to store
	 * the name.
	 */
	EditText emailEditText = null;
	EditText passwordEditText = null;
	private JPushStateSP pushState = null;
	private UserInfoSP usrsp = null;

	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		init();
	}

	/**
	 * Any exception during setup is only logged, so the screen can appear without the button
	 * listener or the force-logout dialog.
	 */
	private void init() {
		try {
			pushState = new JPushStateSP(this);
			usrsp = new UserInfoSP(this);
			emailEditText = (EditText) findViewById(R.id.nameEditText);
			passwordEditText = (EditText) findViewById(R.id.passwordEditText);
			Button loginButton = (Button) findViewById(R.id.loginButton);
			loginButton.setOnClickListener(this);

			// The last saved user name is shown so only the password has to be typed again.
			emailEditText.setText(usrsp.getUsrName());
			//———————强制退出时，收到服务器返回的参数时，'强制登出'提示框弹出—————
			if ((getIntent().hasExtra("type") && getIntent().getStringExtra("type").equals("force")) && getIntent().hasExtra("msg")) {
				String msg = getIntent().getStringExtra("msg");
				DialogManager dm = new DialogManager(this);
				dm.setContent(msg);
				dm.showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "init-------错误信息：" + e.toString());
		}
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	/**
	 * 返回键无效
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK returns early without reaching super, so the default back handling never starts
		// from this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 启动进度条
	 */
	private void startProgressDialog(String msg) {
		// The message is set only when the dialog is created; stopProgressDialog nulls the field,
		// so each new start builds a fresh dialog with the new text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginButton:
			loginOnClick();
			break;
		}
	}

	/**
	 * 登录按钮点击处理
	 */
	private void loginOnClick() {
		String email = emailEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();
		// Trimming first means input made only of spaces counts as empty and no request is sent.
		if (email.equals("") || password.equals("")) {
			MainApplication.getInstance().mToast.showShortToast(getResources().getString(R.string.login_check_empty));
		} else {
			password = MD5.getMD5(password);
			// Under the shared lock, an empty static deviceId is filled from MainApplication once
			// and saved to UserInfoSP; later logins reuse the value.
			synchronized(BaseRequest.deviceid_lock) {
				if(BaseRequest.deviceId.equals("")) {
					BaseRequest.deviceId = MainApplication.getInstance().getDeviceID();
					usrsp.saveUserDeviceID(BaseRequest.deviceId);
				}
			}
			LoginRequest request = new LoginRequest();
			// The reply arrives in onRequestFinish; the dialog started next is closed only there.
			request.doAsyncRequest(email, password, this);
			startProgressDialog(getResources().getString(R.string.progress_login));
		}
	}

	private void gotoMainActivity() {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// finish removes the login screen, so MainActivity does not return to it.
			finish();
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		// For state 9999 the server message is toasted and handling stops; if reading message
		// throws, control falls through to the checks below with the dialog already stopped.
		if(state == 9999) {
			try{
				stopProgressDialog();
				CLog.v(TAG, "onRequestFinish--------state:9999------message:" + result.getString("message"));
				MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
				return;
			}catch (Exception e) {
				stopProgressDialog();
				e.printStackTrace();
				CLog.v(TAG, "onRequestFinish------state--------Exception---------错误信息："+e.toString());
			}
		}
		// A null result only closes the dialog and shows no toast.
		if (result == null) {
			stopProgressDialog();
		} else if (request.getClass() == LoginRequest.class) {
			try{
				if (state == HttpURLConnection.HTTP_OK) {
					CLog.v(TAG, "onRequestFinish---LoginRequest-----登录成功，保存登录信息到SharedPreferences中---------");
					// A missing key throws JSONException and shows login_error; the BaseRequest
					// fields set before that key keep their new values.
					JSONObject response = result.getJSONObject("response");
					BaseRequest.userId = response.getString("user_id");
					BaseRequest.accountId = response.getString("account_id");
					BaseRequest.token = response.getString("mobile_ticket");
					BaseRequest.edition = response.getString("edition");

					usrsp.setUsrName(emailEditText.getText().toString().trim());
					usrsp.setUsrToken(BaseRequest.token);
					usrsp.setUsrId(BaseRequest.userId);
					usrsp.setUsrAccountId(BaseRequest.accountId);
					usrsp.setUsrEdition(BaseRequest.edition);
					// Optional keys fall back to "" and "0", so older replies without them still
					// log in.
					usrsp.setUsrEditionStr(response.optString("edition_str",""));
					usrsp.setUsrDeviceId(BaseRequest.deviceId);
					usrsp.setUsrIsLiebao(response.optString("is_liebao", "0"));
					usrsp.saveUserInfo();
					// Push is initialised with true only when is_liebao is exactly "1".
					MainApplication.getInstance().initJpush(usrsp.getUsrIsLiebao().equals("1"));
					MainApplication.getInstance().pushStateRequest();
					CLog.v(TAG, "onRequestFinish---LoginRequest----提交TypeListRequest(获取site列表)请求----------");
					// The progress dialog stays open; the TypeListRequest branch closes it.
					TypeListRequest siteTypeRequest = new TypeListRequest();
					siteTypeRequest.doAsyncRequest(this);
				} else {
					stopProgressDialog();
					MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
					CLog.v(TAG, "onRequestFinish---LoginRequest-----LoginRequest-----" + result.getString("message") + "---------");
				}
			}catch (JSONException e) {
				stopProgressDialog();
				CLog.e(TAG, "onRequestFinish----LoginRequest---JSONException----------错误信息："+e.toString());
				MainApplication.getInstance().mToast.showShortToast(getResources().getString(R.string.login_error));
			}catch (Exception e) {
				stopProgressDialog();
				e.printStackTrace();
				CLog.e(TAG, "onRequestFinish----LoginRequest---Exception---------错误信息："+e.toString());
				MainApplication.getInstance().mToast.showShortToast(getResources().getString(R.string.login_error));
			}
		}else if (request.getClass() == PushStateRequest.class) {
			try {
				if (state == HttpURLConnection.HTTP_OK) {
					JSONObject response = result.getJSONObject("response");
					// A status of "1" stores true and any other value stores false; a non-200
					// state leaves the stored flag unchanged.
					if (response.getString("status").equals("1")) {
						pushState.savePushState(true);
					} else {
						pushState.savePushState(false);
					}
				} else {
					CLog.v(TAG, "onRequestFinish------PushStateRequest----------设置失败--------");
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG,"onRequestFinish------PushStateRequest---Exception--错误信息："+e.toString());
			}
		} else if (request.getClass() == TypeListRequest.class) {
			// The dialog is closed, notifications cleared and push resumed whatever the state, so
			// a failed fetch also ends the wait.
			stopProgressDialog();
			JPushInterface.clearAllNotifications(this);
			JPushInterface.resumePush(getApplicationContext());
			if (state == HttpURLConnection.HTTP_OK) {
				try {
					CLog.v(TAG, "onRequestFinish------TypeListRequest-----------获取site列表成功---------");
					JSONObject response = result.getJSONObject("response");
					ArrayList<ProjectGroupData> listData = new ArrayList<ProjectGroupData>();
					// Groups are read in this fixed order; if any of the three keys is missing,
					// getJSONObject throws, no list is stored and the user stays on this screen
					// with a server_error toast.
					ArrayList<String> groupNames = new ArrayList<String>();
					groupNames.add("site");
					groupNames.add("service");
					groupNames.add("server");
					for(int idx = 0; idx<groupNames.size();idx++) {
						String groupName = groupNames.get(idx);
						JSONObject sites = response.getJSONObject(groupName);
						ProjectGroupData groupData = new ProjectGroupData();
						groupData.name = groupName;
						groupData.list = new ArrayList<HashMap<String, String>>();
						int count=0;
						
						// When a group carries its own count, that number is used and the group
						// gets no per-item rows, only the total row added below; for "server" this
						// is the only way to get a count other than 0.
						if (sites.has("count")) {
							count = sites.getInt("count");

						} else if(groupName.equals("site")){
                            // Only keys listed in MainApplication.siteName are read, in array
                            // order, and null or absent keys are skipped; for example keys a and b
                            // with counts 3 and 5 give rows a 3 and b 5 and a total of 8.
                            for (int i=0; i < MainApplication.siteName.length;i++) {
                        		if(!sites.isNull(MainApplication.siteName[i].toString())) {
                        		JSONObject siteInfo = sites.getJSONObject(MainApplication.siteName[i].toString());
                                // optInt treats a missing count as 0 for the total, though
                                // getString on the same key below still throws.
                                count = count + siteInfo.optInt("count",0);
	                            HashMap<String, String> info = new HashMap<String, String>();
	                            info.put("name", MainApplication.siteName[i].toString());
	                            info.put("title", siteInfo.getString("title"));
	                            info.put("count", siteInfo.getString("count"));
	                            groupData.list.add(info);
                        		}
                            }
						}else if(groupName.equals("service")){
                            for (int i=0; i < MainApplication.serviceName.length;i++) {
                        		if(!sites.isNull(MainApplication.serviceName[i].toString())) {
                        		JSONObject siteInfo = sites.getJSONObject(MainApplication.serviceName[i].toString());
                                // Unlike the site branch, getInt throws when count is missing,
                                // which discards the whole list.
                                count = count + siteInfo.getInt("count");
	                            HashMap<String, String> info = new HashMap<String, String>();
	                            info.put("name", MainApplication.serviceName[i].toString());
	                            info.put("title", siteInfo.getString("title"));
	                            info.put("count", siteInfo.getString("count"));
	                            groupData.list.add(info);
                        		}
                            }
						}
						
							// A "全部" row with an empty name and the summed count goes first, so
							// the example above becomes [全部 8, a 3, b 5].
							HashMap<String, String> info = new HashMap<String, String>();
                            info.put("name", "");
                            info.put("title", "全部");
                            info.put("count", count+"");
                            groupData.list.add(0, info);
                            listData.add(groupData);
					}
					// The list goes into a static field because ProjectFragment reads it after
					// MainActivity starts, not through the intent.
					ProjectFragment.siteTypeList = listData;
					CLog.v(TAG, "onRequestFinish------TypeListRequest-----------site列表加载完成，跳转到MainActivity界面---------");
					gotoMainActivity();
				} catch (JSONException e) {
					e.printStackTrace();
					CLog.e(TAG, "onRequestFinish------TypeListRequest-----------JSONException---------错误信息："+e.toString());
					MainApplication.getInstance().mToast.showShortToast(getResources().getString(R.string.server_error));
				} catch (Exception e) {
					e.printStackTrace();
					CLog.e(TAG, "onRequestFinish------TypeListRequest----------Exception---------错误信息："+e.toString());
					MainApplication.getInstance().mToast.showShortToast(getResources().getString(R.string.server_error));
				}
			} else {
				// Login data is already saved at this point, but the user stays here and must log
				// in again to load the list.
				CLog.v(TAG, "onRequestFinish------TypeListRequest-----------获取site列表失败---------");
				MainApplication.getInstance().mToast.showShortToast(getResources().getString(R.string.server_error));
			}
		}
	}
}
