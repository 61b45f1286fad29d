/*
 * Shows a promotion screen with two image controls. Tapping the background opens a report page in
 * an external viewer, built from the session identifiers held statically on BaseRequest, marks the
 * promotion as seen through ActiveSP and closes. Tapping close just closes.
 */
package com.dorbelor.mobile.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.security.Base64Util;
import com.dorbelor.mobile.sp.ActiveSP;
import com.dorbelor.mobile.util.BaseActivity;

/**
 * 
 * 功能描述：活动Activity
 * 
 * @ClassName: ActiveActivity
 */
public class ActiveActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView btn_active_close, btn_active_bg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_activity);
		init();
	}

	private void init() {
		btn_active_close = (ImageView) findViewById(R.id.btn_active_close);
		btn_active_bg = (ImageView) findViewById(R.id.btn_active_bg);

		btn_active_close.setOnClickListener(this);
		btn_active_bg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_active_bg:// 打开详情地址
			try {
				String url = getUrl(BaseRequest.accountId, BaseRequest.userId,
						BaseRequest.token, BaseRequest.deviceId);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

				ActiveSP sp = new ActiveSP(this);
				// Stores a count of 1 only after startActivity has returned. If no app can open
				// the link, the catch skips this and just closes.
				sp.setCount(1);

				finish();
			} catch (Exception ex) {
				ex.printStackTrace();
				finish();
			}
			break;
		case R.id.btn_active_close:// 关闭活动页面
			finish();
			break;
		}
	}

	/**
	 * 拼接url
	 */
	private String getUrl(String aid, String uid, String token, String did) {
		// Joins the account id and the user id, each prefixed with CW, and the device id with
		// ampersands before encoding; ids A, U and D give CWA&CWU&D.
		String urlTemp = "CW" + aid + "&" + "CW" + uid + "&" + did;
		String param = Base64Util.base64ToString(urlTemp);
		// Turns + and / into - and _ and drops = padding and the encoder's line breaks so the
		// result fits in one URL path segment.
		param = param.replace("+", "-").replace("/", "_").replace("=", "").replace("\n", "");

		return "http://www-qa3.monitor-service.example/raises_report/" + param;
	}
}
