/*
 * Holds one Toast per instance, so a new message replaces the one on screen instead of queuing
 * behind it.
 */
package com.dorbelor.mobile.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 复用同一个 Toast 显示短/长提示。
 */
public class ToastUtil {
	private final Context context;
	private Toast toast;

	public ToastUtil(Context context) {
		this.context = context;
	}

	public void showShortToast(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public void showLongToast(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	private void show(String msg, int duration) {
		// The first call creates the toast, and later calls reuse it with new text and duration.
		if (toast == null) {
			toast = Toast.makeText(context, msg, duration);
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}
		toast.show();
	}
}
