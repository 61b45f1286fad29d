/*
 * A loading dialog built through createDialog, which styles it, inflates its layout and centres
 * its window. setMessage returns the dialog so a caller can chain it before show().
 */
package com.dorbelor.mobile.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbelor.mobile.R;

/** A small centred dialog with a turning loading image and a message below it. */
public class CustomProgressDialog extends Dialog {

	/**
	 * The constructor is private, so createDialog is the only way to build one.
	 */
	private CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.customprogressdialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * The layout is set in the constructor, so the message view already exists here, even before
	 * the dialog is shown.
	 */
	public CustomProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
		return this;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The animation starts when the window gains focus, after the drawable is attached to a
		// shown window.
		Drawable loading = ((ImageView) findViewById(R.id.loadingImageView)).getDrawable();
		if (loading instanceof AnimationDrawable) {
			((AnimationDrawable) loading).start();
		}
	}
}
