/*
 * Shows one server's details as three tab fragments, which a radio-group tab bar switches through
 * MainTabFragmentAdapter. The name, id, state and LED values come from the launching intent: the
 * name becomes the title and public getters expose the rest. An overlay panel sits below the title
 * and tab bar, and popupView fills or clears it; switching tabs always clears it. The activity
 * adds itself to the application's activity list in onCreate and removes itself in onDestroy.
 */
package com.dorbelor.mobile.ui.server;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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

public class ServerActivity extends FragmentActivity {
	private static final String TAG = "ServerActivity";

	// 下迁移的数据的键
	public final static String SERVER_NAME = "server_name";
	/**
	 * Intent extra keys read in onCreate; SERVER_NAME only feeds the title text.
	 */
	public final static String SERVER_ID = "server_id";
	public final static String SERVER_STATE = "server_state";
	public final static String SERVER_LED = "server_led";

	/**
	 * Created on the first exitDialog call and never reset, so any later call shows nothing new.
	 */
	private AlertDialog dlg = null;

	// 选项卡
	private RadioGroup rgs = null;
	// 头标题
	TextView titleTextView = null;

	// 参数
	private String serverId = null; // 设备id
	private String serverState = null; // 设备状态
	private String serverLed = null;// 设备LED灯显示情况

	// fragment碎片
	public List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.server_activity);

		((MainApplication) getApplication()).activityList.add(this); // 保存

		// The adapter receives the fragments in this order, together with the start index 0 passed
		// below.
		fragments.add(new ServerSummaryFragment());
		fragments.add(new ServerStatisticsFragment());
		fragments.add(new ServerWarringFragment());

		// A missing extra is read as null, and the matching getter then returns null.
		serverId = this.getIntent().getStringExtra(SERVER_ID);
		serverState = this.getIntent().getStringExtra(SERVER_STATE);
		serverLed = this.getIntent().getStringExtra(SERVER_LED);

		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		titleTextView.setText(this.getIntent().getStringExtra(SERVER_NAME));

		// 选项卡
		rgs = (RadioGroup) this.findViewById(R.id.tabs_rg);
		((RadioButton) rgs.getChildAt(0)).setChecked(true);

		// 返回按钮
		ImageButton backButton = (ImageButton) this
				.findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// 诊断选项卡fragment（监控设备服务相关显示）
		MainTabFragmentAdapter adapter = new MainTabFragmentAdapter(this,
				fragments, R.id.tab_content, rgs, 0);

		// Passing null to popupView empties and hides the overlay, so a panel opened on one tab
		// does not stay over the next.
		adapter.setOnRgsExtraCheckedChangedListener(new MainTabFragmentAdapter.OnRgsExtraCheckedChangedListener() {

			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
					int index) {
				// 切换tab时，自动关闭弹出的筛选界面
				ServerActivity.this.popupView(null, 0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		((MainApplication) getApplication()).activityList.remove(this); // 移除

		super.onDestroy();
	}

	/**
	 * 获取服务器id
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * 获取服务器状态
	 */
	public String getServerState() {
		return serverState;
	}

	/**
	 * 获取灯状态
	 */
	public String getServerLed() {
		return serverLed;
	}

	/**
	 * Popup弹出view
	 * 
	 * @param view
	 */
	public void popupView(View view, int ext) {
		LinearLayout titleLayout = (LinearLayout) this
				.findViewById(R.id.titleLayout);
		LinearLayout popviewLayout = (LinearLayout) this
				.findViewById(R.id.popview);

		FrameLayout.LayoutParams vparams = (FrameLayout.LayoutParams) popviewLayout
				.getLayoutParams();
		// The top margin puts the panel just below the title, two filter margins and the tab bar,
		// plus ext; e.g. title 48, filter_layout_margin 8, tabs 40 and ext 10 give 48 + 16 + 40 +
		// 10 = 114 px.
		vparams.setMargins(0,
				titleLayout.getHeight() + // 标题头高度
						(int) (this.getResources().getDimension(
								R.dimen.filter_layout_margin) * 2)
						+ rgs.getHeight() // 标签栏高度
						+ ext, 0, 0);

		popviewLayout.setLayoutParams(vparams);

		// Emptied first, so the panel holds at most one popup view at a time.
		popviewLayout.removeAllViews();

		if (view != null) {
			popviewLayout.addView(view, vparams.MATCH_PARENT,
					vparams.MATCH_PARENT);
			popviewLayout.setVisibility(View.VISIBLE);
		} else {
			// An empty panel is hidden, and getPopupViewState then reports false.
			popviewLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 判断Popup弹出view是否已经显示
	 */
	public boolean getPopupViewState() {
		LinearLayout popviewLayout = (LinearLayout) this
				.findViewById(R.id.popview);

		// Showing is judged by whether the panel has children, not by its visibility.
		if (popviewLayout.getChildCount() > 0) {
			return true;
		}

		return false;
	}
	
	/**
	 * 弹出框
	 * 点击确定后关闭当前Activity
	 * @param msg
	 */
	public void exitDialog(String msg) {
		try {
			if (dlg == null) {
				dlg = new android.app.AlertDialog.Builder(this,
						R.style.My_Theme_Dialog_Alert).create();
				dlg.setCancelable(false);
				// The dialog is shown before its window content is replaced, so the custom layout
				// is applied to the live window.
				dlg.show();
				Window window = dlg.getWindow();

				window.setContentView(R.layout.dialog_cell);
				TextView title = (TextView) window
						.findViewById(R.id.txt_dialog_title);
				title.setText("提示信息");
				TextView content = (TextView) window
						.findViewById(R.id.txt_dialog_content);
				content.setText(msg);
				Button buttonYes = (Button) window
						.findViewById(R.id.btn_dialog_close);
				buttonYes.setText("确定");
				buttonYes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closing the dialog also ends this activity, as the method's comment
						// states.
						dlg.dismiss();
						ServerActivity.this.finish();
					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "exitDialog------错误信息：" + e.toString());
		}
	}
	
	/**
	 * 更新标题
	 * @param substring
	 */
	public void updateTitle(String substring) {
		// Replaces the name taken from SERVER_NAME in onCreate.
		this.titleTextView.setText(substring);
	}
}
