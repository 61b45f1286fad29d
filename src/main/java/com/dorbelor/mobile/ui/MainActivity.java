/*
 * Hosts the app's bottom tab bar. init fills the fragments list in tab order, drops the liebao
 * radio button and its fragment unless the stored user flag is "1", and hands both to
 * MainTabFragmentAdapter, whose change listener refreshes the shared title layout. Other screens
 * reach the activity through the static getInstance and set showWarringMark, showRbtnId, or isGoto
 * with menuIndex. onResume turns those into checking the radio child at that index. A receiver
 * registered in onCreate and removed in onDestroy refreshes the unread tip on the liebao tab. An
 * update check starts in init, and its reply arrives in onRequestFinish, which may launch
 * UpdateManager.
 */
package com.dorbelor.mobile.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.model.VersionMdl;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.CheckUpdateRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.sp.ActiveSP;
import com.dorbelor.mobile.sp.UpdatePromptSP;
import com.dorbelor.mobile.sp.UserInfoSP;
import com.dorbelor.mobile.ui.project.ProjectFragment;
import com.dorbelor.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements RequestCallback {
	private static final String TAG = "MainActivity";
	/**
	 * Set in onCreate to the newest instance; getInstance returns null until the first onCreate.
	 */
	private static MainActivity instance = null; // 单例Activity
	private RadioGroup rgs = null; // 底部标签布局
	/**
	 * Index i of this list must match child i of rgs, because setRadioButtonChecked and the tab
	 * listener map between them by position.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>(); // Tab 页面列表
	private UserInfoSP usrsp = null;
	ImageButton leftbutton;
	private Integer showRbtnId = 0;// 默认传入的是第0个rgs
	private RadioButton tab_liebao_warring;// 联保报警按钮
	/**
	 * Static, and init overwrites it from the intent extra; while it is true, each onResume checks
	 * the tab at showRbtnId again.
	 */
	public static boolean showWarringMark = false;
	private HomeFragment homeFrg = null;
	private ProjectFragment projectFrg = null;
	private WarringFragment warringFrg = null;
	private LiebaoWarringFragment liebaoFrg = null;
	private UserFragment userFrg = null;
	/** 推送消息要求切换的标签（JPushMessageActivity 设置，onResume 中执行） */
	public boolean isGoto = false;
	/**
	 * A menuTag of "2" also marks WarringFragment for refresh; menuIndex is the RadioGroup child
	 * index to check.
	 */
	public String menuTag = null;
	public int menuIndex = 0;

	/** 收到联保告警推送：更新标签提示，联保告警列表在下次显示时刷新 */
	private BroadcastReceiver liebaoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LiebaoWarringFragment1.isRefresh = true;
			setLiebaoTip();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity); // 加载xml配置文件
		instance = this;
		init();
		// Registered after init, so the fragments list is already filled when the receiver calls
		// setLiebaoTip; the action string must match the one the sender broadcasts.
		registerReceiver(liebaoReceiver, new IntentFilter("com.dorbelor.mobile.liebaowarn"));
		// Shows any count the application already holds, such as pushes that arrived before this
		// activity was created.
		setLiebaoTip();
	}

	public static MainActivity getInstance() {
		return instance;
	}

	private void init() {
		try {
			usrsp = new UserInfoSP(this);
			leftbutton = (ImageButton) findViewById(R.id.leftButton);
			showWarringMark = getIntent().getBooleanExtra("WarringFragment",
					false);// 调出报警界面的标志位
			tab_liebao_warring = (RadioButton) findViewById(R.id.tab_liebao_warring);
			showRbtnId = getIntent().getIntExtra("checked_rb", 0);// 要选中的底部标签下标
			CLog.e(TAG, "showWarringMark-----" + showWarringMark
					+ "-------showRbtnId----" + showRbtnId);
			((MainApplication) getApplication()).activityList.add(this);
			rgs = (RadioGroup) findViewById(R.id.tabs_rg);

			// 初始化底部 RadioGroup 各个标签
			fragments.add(new HomeFragment());
			fragments.add(new ProjectFragment());
			fragments.add(new WarringFragment());
			// Any stored value other than "1" leaves out the liebao tab.
			if (usrsp.getUsrIsLiebao().toString().equals("1")) {// 0不添加，1添加,联保屏所属用户
				fragments.add(new LiebaoWarringFragment1());
				MainApplication.getInstance().isLiebao=true;
			} else {
				// Removing the radio button as well keeps the remaining children aligned with the
				// fragments list; without liebao, UserFragment sits at index 3 instead of 4.
				rgs.removeView(tab_liebao_warring);
				MainApplication.getInstance().isLiebao=false;
			}
			fragments.add(new UserFragment());
			// 初始化 Fragment 适配器
			MainTabFragmentAdapter tabAdapter = new MainTabFragmentAdapter(
					this, fragments, R.id.tab_content, rgs,showRbtnId);

			// Asynchronous; the reply comes back to onRequestFinish because this activity is the
			// callback.
			checkUpdate();// 检查更新
			// 选择下标，菜单改变时的响应事件
			tabAdapter
					.setOnRgsExtraCheckedChangedListener(new MainTabFragmentAdapter.OnRgsExtraCheckedChangedListener() {
						@Override
						public void OnRgsExtraCheckedChanged(
								RadioGroup radioGroup, int checkedId, int index) {

							// The layout tag, not the index, picks the fragment type, because the
							// user tab's index shifts when the liebao tab is removed: tag 3 is
							// UserFragment and tag 4 is LiebaoWarringFragment1. The cast still
							// uses fragments.get(index), so each tag must agree with the fragment
							// at that position.
							int tag = Integer.parseInt(radioGroup
									.getChildAt(index).getTag().toString());
							switch (tag) {
							case 0:
								leftbutton.setVisibility(View.INVISIBLE);
								((HomeFragment) fragments.get(index)).updateTitle(findViewById(R.id.titleLayout));
								break;
							case 1:
								((ProjectFragment) fragments.get(index)).updateTitle(findViewById(R.id.titleLayout));
								break;
							case 2:
								leftbutton.setVisibility(View.INVISIBLE);
								((WarringFragment) fragments.get(index)).updateTitle(findViewById(R.id.titleLayout));
								break;
							case 3:
								leftbutton.setVisibility(View.INVISIBLE);
								((UserFragment) fragments.get(index)).updateTitle(findViewById(R.id.titleLayout));
								break;
							case 4:
								leftbutton.setVisibility(View.INVISIBLE);
								((LiebaoWarringFragment1) fragments.get(index)).updateTitle(findViewById(R.id.titleLayout));
								break;
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "init-------错误信息：" + e.toString() + "---------");
		}

	}

	/**
	 * Opens ActiveActivity only when ActiveSP reports it should be shown for the current
	 * BaseRequest.userId.
	 */
	private void initActive() {
		ActiveSP asp = new ActiveSP(this);
		if (asp.isShow(BaseRequest.userId)) {
			Intent intent = new Intent(this, ActiveActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Matches by exact class with ==, so a subclass instance does not match; checks the radio
	 * child at the first matching index and does nothing when no fragment matches.
	 */
	public void setRadioButtonChecked(Class<?> cla) {
		try {
			for (int i = 0; i < fragments.size(); i++) {
				if (fragments.get(i).getClass() == cla) {
					((RadioButton) rgs.getChildAt(i)).setChecked(true);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setRadioButtonChecked------错误信息：" + e.toString());
		}
	}

	private void checkUpdate() {
		try {
			CheckUpdateRequest request = new CheckUpdateRequest();
			request.doAsyncRequest(this);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "checkUpdate------错误信息：" + e.toString() + "--------");
		}
	}

	@Override
	protected void onResume() {
		System.out.println("----------MainActivity:onResume");
		JPushInterface.onResume(this);
		super.onResume();
		// Example: an intent with WarringFragment=true and checked_rb=2 checks the third radio
		// child on every resume.
		if (showWarringMark == true && showRbtnId >= 0) {
			((RadioButton) rgs.getChildAt(showRbtnId)).setChecked(true);
		}
		// Applied once per request: the flag is cleared after the tab is checked.
		if (isGoto) {
			if ("2".equals(menuTag)) {
				WarringFragment.isRefresh = true;
			}
			((RadioButton) rgs.getChildAt(menuIndex)).setChecked(true);
			isGoto = false;
		}

	}

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so a touch-up on empty
	 * space hides the soft keyboard whenever some view holds focus.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取系统输入法管理
		InputMethodManager mInputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// 如果输入法开启
			if (mInputMethodManager.isActive() && this.getCurrentFocus() != null) {

				CLog.e(TAG, "---------------------");
				// 隐藏输入法
				mInputMethodManager.hideSoftInputFromWindow(this
						.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		System.out.println("----------MainActivity:onPause");
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(liebaoReceiver);
		((MainApplication) getApplication()).activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * Sends the user to the home screen instead of finishing, so this activity and its tabs stay
	 * alive.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	/**
	 * 在标题栏下方显示弹出视图，topOffset 为额外的顶部偏移；popup 为 null 时隐藏
	 */
	public void popupView(View popup, int topOffset) {
		LinearLayout titleView = (LinearLayout) findViewById(R.id.titleLayout);
		LinearLayout popView = (LinearLayout) findViewById(R.id.popview);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popView
				.getLayoutParams();
		// The top margin is the title height plus topOffset plus twice filter_layout_margin; for
		// example, a 120px title, an offset of 10 and an 8px margin give 146px.
		params.setMargins(0, titleView.getHeight() + topOffset
				+ (int) (getResources().getDimension(R.dimen.filter_layout_margin) * 2), 0, 0);
		popView.setLayoutParams(params);
		// Cleared first so at most one popup is shown; a null popup just empties and hides the
		// container.
		popView.removeAllViews();
		if (popup != null) {
			popView.addView(popup, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			popView.setVisibility(View.VISIBLE);
		} else {
			popView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 联保告警标签上显示未读数量，为0时隐藏；无联保标签时不处理
	 */
	public void setLiebaoTip() {
		int num = MainApplication.getInstance().getLiebaoJPushNum();
		for (Fragment fragment : fragments) {
			// The decor view lets the fragment find its tab view; for example, num 3 shows "3",
			// while num 0 hides the tip with empty text. Nothing happens when no liebao fragment
			// was added.
			if (fragment instanceof LiebaoWarringFragment1) {
				((LiebaoWarringFragment1) fragment).updateMenuTip(getWindow().getDecorView(), num > 0, num > 0 ? "" + num : "");
			}
		}
	}

	/**
	 * 未读数量清零并隐藏联保告警标签提示
	 */
	public void clearLiebaoTip() {
		MainApplication.getInstance().setLiebaoJPushNum(0);
		setLiebaoTip();
	}

	public void showWarringFragment() {
		showWarringMark = true;
	}
	public void setShowRbtnId(Integer tag) {
		CLog.e(TAG, "setShowRbtnTag----------");
		this.showRbtnId = tag;
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result,
			int state) {
		try {
			if (request.getClass() == CheckUpdateRequest.class) {
				JSONObject response = result.getJSONObject("response");
				if (!response.isNull("code")) {
					// Only a reply code above 11 goes on; 11 is also the default versionCode set
					// below, which the reply code then replaces.
					if (response.getInt("code") > 11) {
						CLog.v(TAG, "onRequestFinish-------code:"
								+ response.getString("code") + "---------");
						String apkUrl = response.getString("url");
						String updateRemark = response.getString("desc");
						VersionMdl mdl = new VersionMdl();
						mdl.setApkUrl(apkUrl);
						mdl.setUpdateRemark(updateRemark);
						mdl.setApkName(StringUtil.getFileNameFromUrl(apkUrl));
						mdl.setVersionCode(11);
						mdl.setApkForceCode(null);
						if (!response.isNull("code")) {
							mdl.setVersionCode(response.getInt("code"));
						}
						if (!response.isNull("setup")) {
							if (!response.getString("setup").equals("")) {
								// A non-empty setup field goes through StringUtil.getSplitStr with
								// ',' to give the force codes; a missing or empty setup leaves
								// them null before checkForce runs.
								mdl.setApkForceCode(StringUtil.getSplitStr(
										response.getString("setup"), ',', ","));
							}

						}
						mdl.checkForce();
						if (mdl.getIsForce()) {
						}
						// With update_type at 0, the stored prompt choice is always consulted, so
						// a saved "2" returns here and UpdateManager is not started.
						int update_type = 0;
						if (update_type != 2) {
							UpdatePromptSP up = new UpdatePromptSP(this);
							if (up.getPrompt().equals("2")) {// 2忽略升级
								return;
							}
						}
						UpdateManager um = new UpdateManager(this, mdl, update_type,
								2);
						um.checkUpdate();
					}
				} else {
					CLog.v(TAG,"onRequestFinish-------版本检测code字段不存在---------");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish-------错误信息：" + e.toString()
					+ "--------");
		}
	}
}
