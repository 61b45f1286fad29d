/*
 * Keeps a persisted count and a '#'-separated list of user entries in the "Active_sp" preferences
 * file, and loads both into fields at construction. Reads come from the fields. isShow appends an
 * entry it has not seen and saves the list through setUser. Each setter updates its field, then
 * writes and commits one key.
 */
package com.dorbelor.mobile.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbelor.mobile.log.CLog;

public class ActiveSP {
	private static final String TAG = "ActiveSP";
	private int count = 0;
	private String user = "";

	private Context mContext = null;

	private SharedPreferences sp = null;

	public ActiveSP(Context _context) {
		mContext = _context;
		init();
	}

	private void initsp() {
		if (sp == null) {
			sp = mContext
					.getSharedPreferences("Active_sp", Context.MODE_PRIVATE);
		}
	}

	private void init() {
		try {
			initsp();
			count = sp.getInt("Active_count", 0);
			user = sp.getString("Active_user", "");
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "init-------错误信息：" + e.toString());
		}
	}

	public int getCount() {
		return count;
	}

	public String getUser() {
		return user;
	}

	/**
	 * Returns true only the first time an entry is seen. With user "", isShow("a") stores "#a" and
	 * returns true; a second isShow("a") finds "#a#" and returns false.
	 */
	public boolean isShow(String _user) {
		boolean isShow = false;
		// Entries are matched whole between '#' separators, so "ab" does not match a stored "abc".
		if ((user + "#").contains("#" + _user + "#")) {
			isShow = false;
		} else {
			user += "#" + _user;
			setUser(user);
			isShow = true;
		}

		return isShow;
	}

	/**
	 * The field changes before the write, so it keeps the new value even if saving throws. True
	 * only means no exception was thrown, because commit's own result is not checked.
	 */
	public boolean setCount(int _count) {
		boolean res = false;
		try {
			count = _count;

			initsp();
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("Active_count", _count);
			editor.commit();

			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public boolean setUser(String _user) {
		boolean res = false;
		try {
			user = _user;

			initsp();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("Active_user", _user);
			editor.commit();

			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;

	}
}
