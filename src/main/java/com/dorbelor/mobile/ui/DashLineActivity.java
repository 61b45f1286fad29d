/*
 * Displays the dashline_activity layout with no behaviour beyond what BaseActivity adds.
 */
package com.dorbelor.mobile.ui;

import android.os.Bundle;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.util.BaseActivity;

public class DashLineActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashline_activity);
	}
}
