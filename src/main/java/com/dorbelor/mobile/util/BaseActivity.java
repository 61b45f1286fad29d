/*
 * Each activity of this base type registers itself in the application's shared list while it
 * exists, so code holding that list can reach every open screen.
 */
package com.dorbelor.mobile.util;

import com.dorbelor.mobile.MainApplication;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有普通界面的基类：创建时加入 MainApplication.activityList，销毁时移出，
 * 以便退出登录等操作能关闭全部界面。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration happens after the base setup, and removal happens before the base teardown.
		super.onCreate(savedInstanceState);
		((MainApplication) getApplication()).activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		((MainApplication) getApplication()).activityList.remove(this);
		super.onDestroy();
	}
}
