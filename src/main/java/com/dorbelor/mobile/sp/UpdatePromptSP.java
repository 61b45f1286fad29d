/*
 * Loads a prompt flag string from the "com.dorbelor.prompt_header" preferences file at
 * construction and lets setPrompt overwrite the stored value.
 */
package com.dorbelor.mobile.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbelor.mobile.log.CLog;

public class UpdatePromptSP {
	private static final String TAG = "UpdatePromptSP";

	private String mIsPrompt = "";
	private long lastCloseTime = 0;
	private SharedPreferences sp = null;
	private Context mContext = null;

	public UpdatePromptSP(Context _context) {
		mContext = _context;
		loadPromptSP();
	}

	/**
	 * Opens the file lazily and logs the loaded value. On an exception, mIsPrompt keeps its ""
	 * initial value.
	 */
	private void loadPromptSP() {
		try {
			if (sp == null) {
				sp = mContext.getSharedPreferences(
						"com.dorbelor.prompt_header", Context.MODE_PRIVATE);
			}

			// An absent key yields "1".
			mIsPrompt = sp.getString("com.dorbelor.prompt_header_has", "1");

			CLog.v(TAG, "loadPromptSP-----Prompt:" + mIsPrompt + "----");
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "loadCurrArenaSP-----错误信息：" + e.toString());
		}
	}

	public String getPrompt() {
		return mIsPrompt;
	}

	/**
	 * Writes and commits the new value but leaves mIsPrompt unchanged, so getPrompt on this
	 * instance keeps returning the value loaded at construction.
	 */
	public boolean setPrompt(String prompt) {
		boolean res = false;
		try {
			if (sp == null) {
				sp = mContext.getSharedPreferences(
						"com.dorbelor.prompt_header", Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = sp.edit();
			editor.putString("com.dorbelor.prompt_header_has", prompt);
			editor.commit();

			CLog.v(TAG, "setPrompt-----" + prompt + "--------");
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setPromtp------错误信息：" + e.toString());
		}
		return res;
	}
}
