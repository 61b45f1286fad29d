/*
 * Caches a signed-in user's profile strings from the "LoginActivity" preferences file: name,
 * token, device id, user id, account id, edition, edition text and a liebao flag. The constructor
 * reads all eight keys into fields. There are two write paths. Each saveUserX method writes one
 * key straight to storage without touching its field. The setters change only fields, and
 * saveUserInfo then writes all eight fields in one commit.
 */
package com.dorbelor.mobile.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbelor.mobile.log.CLog;

public class UserInfoSP {
	private static final String TAG = "UserInfoSP";

	private Context mContext = null;

	private SharedPreferences sp = null;

	/**
	 * These stay null until init runs. If reading fails partway, the fields after the failing key
	 * remain null.
	 */
	private String usrName;
	private String usrToken;
	private String usrDeviceId;
	private String usrId;
	private String usrAccountId;
	private String usrEdition;
	private String usrEditionStr;
	private String usrIsLiebao;


	public UserInfoSP(Context _context) {
		mContext = _context;
		init();
	}

	/**
	 * Opens the file once and reuses it. Every save method calls this first, so a save retries the
	 * open if it failed in init.
	 */
	private void initsp() {
		if (sp == null) {
			sp = mContext
					.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
		}
	}

	private void init() {
		try {
			initsp();
			usrName = sp.getString("name", "");
			usrToken = sp.getString("token", "");
			usrDeviceId = sp.getString("deviceid", "");
			usrId = sp.getString("userid", "");
			usrAccountId = sp.getString("accountid", "");
			usrEdition = sp.getString("edition", "");
			usrEditionStr = sp.getString("edition_str", "");
			// The other keys default to "" when absent; this flag defaults to "0".
			usrIsLiebao = sp.getString("userisliebao", "0");
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "init-------错误信息：" + e.toString());
		}
	}


	/**
	 * Writes only the stored key, and true means no exception was thrown. getUsrName still returns
	 * the value loaded at construction, and a later saveUserInfo would write that older field
	 * value back over this one.
	 */
	public boolean saveUserName(String name) {
		boolean res = false;
		try {
			initsp();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("name", name);
			editor.commit();

			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "saveUserName-----错误信息：" + e.toString());
		}
		return res;
	}


	/**
	 * Same pattern as saveUserName, for the token key.
	 */
	public boolean saveUserToken(String token) {
		boolean res = false;
		try {
			initsp();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("token", token);
			editor.commit();
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "saveUserToken-----错误信息：" + e.toString());
		}
		return res;
	}



	public boolean saveUserDeviceID(String deviceid) {
		boolean res = false;
		try {
			initsp();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("deviceid", deviceid);
			editor.commit();
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "saveUserDeviceID-----错误信息：" + e.toString());
		}
		return res;
	}



	/**
	 * Writes the user id key only; the usrId field is not updated.
	 */
	public boolean saveUserID(String userid) {
		boolean res = false;
		try {
			initsp();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("userid", userid);
			editor.commit();
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "saveUserID-----错误信息：" + e.toString());
		}
		return res;
	}



	public boolean saveUserAccountID(String accountid) {
		boolean res = false;
		try {
			initsp();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("accountid", accountid);
			editor.commit();
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "saveUserAccountID-----错误信息：" + e.toString());
		}
		return res;
	}



	public boolean saveUserEdition(String edition) {
		boolean res = false;
		try {
			initsp();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("edition", edition);
			editor.commit();
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "saveUserEdition-----错误信息：" + e.toString());
		}
		return res;
	}



	public boolean saveUserEditionStr(String editionstr) {
		boolean res = false;
		try {
			initsp();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("edition_str", editionstr);
			editor.commit();
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "saveUserEditionStr-----错误信息：" + e.toString());
		}
		return res;
	}



	/**
	 * Stores the flag as a string, matching the "0" default read in init.
	 */
	public boolean saveUserIsLiebao(String isliebao) {
		boolean res = false;
		try {
			initsp();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("userisliebao", isliebao);
			editor.commit();
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "saveUserIsLiebao-----错误信息：" + e.toString());
		}
		return res;
	}


	/**
	 * Writes every field, so any field not set since construction rewrites its loaded value. Set
	 * fields first with the setters, then call this once.
	 */
	public boolean saveUserInfo() {
		boolean res = false;
		try {
			initsp();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("name", usrName);
			editor.putString("token", usrToken);
			editor.putString("deviceid", usrDeviceId);
			editor.putString("userid", usrId);
			editor.putString("accountid", usrAccountId);
			editor.putString("edition", usrEdition);
			editor.putString("edition_str", usrEditionStr);
			editor.putString("userisliebao", usrIsLiebao);
			editor.commit();
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "saveUserInfo-----错误信息：" + e.toString());
		}
		return res;
	}


	public String getUsrName() {
		return usrName;
	}


	/**
	 * Setters change memory only; saveUserInfo persists them.
	 */
	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}


	public String getUsrToken() {
		return usrToken;
	}


	public void setUsrToken(String usrToken) {
		this.usrToken = usrToken;
	}


	public String getUsrDeviceId() {
		return usrDeviceId;
	}


	public void setUsrDeviceId(String usrDeviceId) {
		this.usrDeviceId = usrDeviceId;
	}


	public String getUsrId() {
		return usrId;
	}


	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}


	public String getUsrAccountId() {
		return usrAccountId;
	}


	public void setUsrAccountId(String usrAccountId) {
		this.usrAccountId = usrAccountId;
	}


	public String getUsrEdition() {
		return usrEdition;
	}


	public void setUsrEdition(String usrEdition) {
		this.usrEdition = usrEdition;
	}


	public String getUsrEditionStr() {
		return usrEditionStr;
	}


	public void setUsrEditionStr(String usrEditionStr) {
		this.usrEditionStr = usrEditionStr;
	}


	/**
	 * Static, so it returns the log tag without an instance.
	 */
	public static String getTag() {
		return TAG;
	}


	public String getUsrIsLiebao() {
		return usrIsLiebao;
	}


	public void setUsrIsLiebao(String usrIsLiebao) {
		this.usrIsLiebao = usrIsLiebao;
	}

}
