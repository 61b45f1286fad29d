package com.dorbelor.mobile.model;

import android.net.Uri;

/**
 * One notification sound row: name, ringtone Uri and its text ("" = system default).
 */
public class PushSoundMdl {
	private String psName = "";// 铃声名称
	private Uri psUri;// 铃声Uri
	private String psPath = "";// 铃声路径

	public String getPSName() {
		return psName;
	}

	public void setPSName(String mPSName) {
		this.psName = mPSName;
	}

	public Uri getPSUri() {
		return psUri;
	}

	public void setPSUri(Uri mPSUri) {
		this.psUri = mPSUri;
	}

	public String getPSPath() {
		return psPath;
	}

	public void setPSPath(String mPSPath) {
		this.psPath = mPSPath;
	}
}
