/*
 * Persists a message count and a set of seen message ids in a preferences file whose name ends
 * with the current BaseRequest.userId. Each id is stored under a key built from a prefix, the user
 * id and the id itself, with the id as the value, so checking membership is a lookup for a
 * non-empty value. Every method that touches storage runs under one lock object.
 */
package com.dorbelor.mobile.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbelor.mobile.net.BaseRequest;

public class LiebaoJPushSP {
	private static final String TAG = "LiebaoJPushSP";

	private int liebaoJPushNum = 0;

	private Context mContext = null;
	private SharedPreferences sp = null;
	private Object lock = new Object();

	public LiebaoJPushSP(Context context) {
		// Keeps the application context rather than the one passed in.
		mContext = context.getApplicationContext();
		init();
	}

	private void initsp() {
		if (sp == null) {
			// The file is chosen once, from userId at first use. A later change to userId alters
			// only the message keys, not the file.
			sp = mContext.getSharedPreferences("liebao.jpush.sp"
					+ BaseRequest.userId, Context.MODE_PRIVATE);
		}
	}

	private void init() {
		try {
			initsp();
			liebaoJPushNum = sp.getInt(
					"liebao.jpush.sp.count", 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 保存猎豹jpush条数
	 */
	public boolean saveLiebaoNum() {
		// Writes the in-memory count, which setLiebaoJPushNum may have changed without saving.
		synchronized (lock) {
			boolean b = false;
			try {
				initsp();
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("liebao.jpush.sp.count", liebaoJPushNum);
				editor.commit();
				b = true;
			} catch (Exception ex) {
				b = false;
				ex.printStackTrace();
			}
			return b;
		}
	}


	/**
	 * 保存猎豹jpush条数
	 */
	public boolean saveLiebaoNum(int count) {
		synchronized (lock) {
			boolean b = false;
			try {
				initsp();
				liebaoJPushNum = count;
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("liebao.jpush.sp.count", liebaoJPushNum);
				editor.commit();
				b = true;
			} catch (Exception ex) {
				b = false;
				ex.printStackTrace();
			}
			return b;
		}
	}


	/**
	 * 保存猎豹jpush
	 */
	public boolean saveLiebaoMsg(String msgId) {
		synchronized (lock) {
			boolean b = false;
			try {
				initsp();
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("liebao.jpush.sp.msg"
						+ BaseRequest.userId + msgId, msgId);
				editor.commit();
				b = true;
			} catch (Exception ex) {
				b = false;
				ex.printStackTrace();
			}
			return b;
		}
	}


	/**
	 * 移除猎豹jpush信息
	 */
	public boolean removeLiebaoMsg(String msgId) {
		synchronized (lock) {
			boolean b = false;
			try {
				initsp();
				SharedPreferences.Editor editor = sp.edit();
				editor.remove("liebao.jpush.sp.msg"
						+ BaseRequest.userId + msgId);
				editor.commit();
				b = true;
			} catch (Exception ex) {
				b = false;
				ex.printStackTrace();
			}
			return b;
		}
	}


	/**
	 * 移除所有猎豹jpush信息
	 */
	public boolean removeAllLiebaoMsg() {
		synchronized (lock) {
			boolean b = false;
			try {
				initsp();
				SharedPreferences.Editor editor = sp.edit();
				// clear removes every message key and also the count. The in-memory count is then
				// written back, so only the message ids are dropped.
				editor.clear();
				editor.commit();
				editor.putInt("liebao.jpush.sp.count", liebaoJPushNum);
				editor.commit();
				b = true;
			} catch (Exception ex) {
				b = false;
				ex.printStackTrace();
			}
			return b;
		}
	}

	/**
	 * 是否存在当前猎豹信息
	 */
	public boolean hasLiebaoMsg(String msgId) {
		synchronized (lock) {
			boolean b = false;
			try {
				initsp();
				String str = sp.getString("liebao.jpush.sp.msg"
						+ BaseRequest.userId + msgId, "");
				// Any stored value counts as present. saveLiebaoMsg stores the id itself, so an
				// empty id always reads as absent.
				if(!str.equals("")) {
					b = true;
				} else {
					b = false;
				}
			} catch (Exception ex) {
				b = false;
				ex.printStackTrace();
			}
			return b;
		}
	}


	public  int getLiebaoJPushNum() {
		return liebaoJPushNum;
	}

	public void setLiebaoJPushNum(int liebaoJPushNum) {
		this.liebaoJPushNum = liebaoJPushNum;
	}
}
