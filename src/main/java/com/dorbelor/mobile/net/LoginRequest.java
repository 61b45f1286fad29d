/*
 * Sends email and password to user/login. On a reply whose result is 200, it stores the returned
 * user ID, account ID, mobile ticket and edition in inherited fields.
 */
package com.dorbelor.mobile.net;

import android.util.Log;

import org.json.JSONObject;

/**
 * 登录请求对象
 * 
 */
public class LoginRequest extends BaseRequest {
	private static final String TAG = "LoginRequest";
	
	public LoginRequest() {
		this.absolutePath = "user/login";
	}
	
	/**
	 * 异步请求
	 * @param email 用户名（邮箱）
	 * @param password  密码
	 * @param callback 应答回调
	 * @return true 成功，false 失败
	 */
	public boolean doAsyncRequest(String email, String password, RequestCallback callback) {
		// A null email or password returns false without sending anything.
		if(email == null || password == null) {
			return false;
		}
		
		params.put("email", email);
		params.put("password", password);

		return super.doAsyncRequest(callback);
	}

	@Override
	protected void onFinishLoad(JSONObject jRoot) {
		try {
			if(jRoot.getInt("result") == 200) { //登录成功

				Log.e(TAG, "------登录成功--------");
				
				// Fields are copied in order, so if a key is missing, the exception is swallowed
				// below and the fields set before it keep their new values.
				JSONObject jResponse = jRoot.getJSONObject("response");
				userId = jResponse.getString("user_id");
				accountId = jResponse.getString("account_id");
				token = jResponse.getString("mobile_ticket");
				edition = jResponse.getString("edition");
				Log.e(TAG, "token received");
				
			}
		} catch(Exception e) {

		}
	}

}
