/*
 * Hosts one service's screens as three tabbed fragments, with the id, type and title read from the
 * launching intent. MainTabFragmentAdapter switches the fragments from the radio tab group,
 * starting on the first tab. Fragments call popupView to show or close an overlay placed below the
 * title bar and tabs, check getPopupViewState, and can end the screen through exitDialog. The
 * activity adds itself to the application's activityList on create and removes itself on destroy.
 */
package com.dorbelor.mobile.ui.service;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.ui.MainTabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends FragmentActivity {
	public static final String SERVICE_ID = "service_id";
	public static final String SERVICE_NAME = "service_name";
	public static final String SERVICE_TYPE = "service_type";
	private static final String TAG = "ServiceActivity";
	private AlertDialog dlg = null;
	private String serviceId = null;
	private String serviceType = null;
	private RadioGroup rgs = null;
	TextView titleTextView = null;
	/**
	 * Order matters: index 0 is summary, 1 statistics and 2 warnings, matching the tab positions
	 * handed to the adapter.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_activity);
		((MainApplication) getApplication()).activityList.add(this);
		fragments.add(new ServiceSummaryFragment());
		fragments.add(new ServiceStatisticsFragment());
		fragments.add(new ServiceWarringFragment());

		serviceId = getIntent().getStringExtra(SERVICE_ID);
		serviceType = getIntent().getStringExtra(SERVICE_TYPE);

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(getIntent().getStringExtra(SERVICE_NAME));

		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		((RadioButton) rgs.getChildAt(0)).setChecked(true);

		ImageButton backIm = (ImageButton) findViewById(R.id.backButton);
		backIm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		MainTabFragmentAdapter fragmentAdapter = new MainTabFragmentAdapter(this, fragments, R.id.tab_content, rgs, 0);
		fragmentAdapter.setOnRgsExtraCheckedChangedListener(new MainTabFragmentAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,int checkedId, int index) {
				// Switching tabs closes any open popup.
				popupView(null, 0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		((MainApplication) getApplication()).activityList.remove(this);
		// Dismisses an exit dialog that is still showing before the activity goes away.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		super.onDestroy();
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void popupView(View view,int selectFilterViewHeight) {
		LinearLayout titleView = (LinearLayout) findViewById(R.id.titleLayout);
		LinearLayout popview = (LinearLayout) findViewById(R.id.popview);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popview.getLayoutParams();
		// Top margin is the title height, twice the filter margin, the tab bar height and the
		// caller's offset; for example 100 + 2×10 + 80 + 60 places the overlay 260 px down.
		params.setMargins(0, titleView.getHeight()
				+ (int) (getResources().getDimension(
						R.dimen.filter_layout_margin) * 2) + rgs.getHeight()+ selectFilterViewHeight, 0, 0);
		popview.setLayoutParams(params);
		// Old content is always removed, so a null view empties the overlay and getPopupViewState
		// then reports false.
		popview.removeAllViews();
		if (view != null) {
			popview.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popview.setVisibility(View.VISIBLE);
		} else {
			popview.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * True while the overlay holds any child view, that is, between a popupView call with a view
	 * and one with null.
	 */
	public boolean getPopupViewState() {
		LinearLayout popview = (LinearLayout) findViewById(R.id.popview);
		return popview.getChildCount() > 0;
	}

	public void exitDialog(String msg) {
		try {
			// Only the first call builds and shows a dialog; later calls leave the existing dialog
			// and its message unchanged.
			if (dlg == null) {
				dlg = new AlertDialog.Builder(this,R.style.My_Theme_Dialog_Alert).create();
				// The dialog can't be cancelled, so the only way out is its button, which
				// dismisses it and finishes the activity.
				dlg.setCancelable(false);
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.dialog_cell);
				TextView title = (TextView) window.findViewById(R.id.txt_dialog_title);
				title.setText("提示信息");
				TextView content = (TextView) window.findViewById(R.id.txt_dialog_content);
				content.setText(msg);
				Button buttonYes = (Button) window.findViewById(R.id.btn_dialog_close);
				buttonYes.setText("确定");
				buttonYes.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
						finish();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "exitDialog------错误信息：" + e.toString());
		}
	}

	public void updateTitle(String title) {
		titleTextView.setText(title);
	}
}
