/*
 * Shows a project's performance assessment and lets the user pick the time range it covers. On
 * open it reads the project id and name from the intent and starts a pull-to-refresh; each refresh
 * sends an SlaRequest for the stored start, end and scale, and the reply comes back in
 * onRequestFinish. A good reply keeps the year/quarter/month tree in timejson and the assessment
 * in mSlaContent, which setSlaContent renders; otherwise setEmpty shows a message. The time label
 * opens a dialog of three linked wheels built from timejson, and confirming it stores a new range
 * and refreshes again. The isClickable flag gates the picker and share listeners and is only
 * turned on by a successful setSlaContent.
 */
package com.dorbelor.mobile.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.model.SlaContentMdl;
import com.dorbelor.mobile.model.SlaItemMdl;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.SlaRequest;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;
import com.dorbelor.mobile.ui.widget.WheelView;
import com.dorbelor.mobile.util.BaseActivity;
import com.dorbelor.mobile.util.SortComparator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 绩效评估
 */
public class SlaActivity extends BaseActivity implements RequestCallback {

	private static final String TAG = "SlaActivity";

	private ViewHolder mSlaHolder = null;

	/**
	 * Each pull on this view runs the refresh listener set in init, which sends the request.
	 */
	PullToRefreshScrollView refreshScrollView = null;
	/**
	 * Set in onDestroy; onRequestFinish skips every view update once it is true.
	 */
	boolean isDestoryed = false;

	private String projectId = null;
	private String projectName = null;
	/**
	 * Start and end stay empty until the dialog is confirmed, so the first request carries empty
	 * strings with the "month" scale.
	 */
	private String startTime = "";
	private String endTime = "";

	/* 统计方式 */
	private String[] scale = { "year", "quarter", "month" };
	/**
	 * The scale array's order must stay year, quarter, month, because getScaleType's result 0, 1
	 * or 2 is used as an index into it.
	 */
	private String currScale = scale[2].toString();

	private SlaContentMdl mSlaContent = null;

	/**
	 * Keyed by year string; each year has start, end and an "item" object keyed "1" to "4" for
	 * quarters, and each quarter has its own "item" keyed "1" to "12" for months. It is filled
	 * only from a reply's time_zone.
	 */
	private JSONObject timejson = null;
	private List<SlaItemMdl> yearList = null;
	private List<SlaItemMdl> quarterList = null;
	private List<SlaItemMdl> monthList = null;

	private CustomProgressDialog progressDialog = null;

	/**
	 * Checked by the share and time listeners; it is separate from the views' own clickable state.
	 */
	private boolean isClickable = false;

	/**
	 * The value -1 means nothing has been confirmed yet; the getCurr*Num helpers then choose the
	 * last entry of a list.
	 */
	private int currDefault = -1;
	private int currYear = currDefault;
	private int currQuar = currDefault;
	private int currMonth = currDefault;
	/**
	 * Working copies that follow the wheels while the dialog is open; they restart from the
	 * confirmed curr* values each time it opens.
	 */
	private int selectYearNum = 0;
	private int selectQuarNum = 0;
	private int selectMonthNum = 0;

	/**
	 * Index 0 is the whole-year entry with item number 0; indices 1 to 4 match the quarter keys in
	 * timejson.
	 */
	String[] quarItem = { "全年", "第一季度", "第二季度", "第三季度", "第四季度" };
	private TextView sla_txt_title;
	private TextView sla_txt_time;
	private ImageButton imgbtn_sla_share;
	private ImageButton imgbtn_sla_back;
	/**
	 * Holds the most recently created activity; it is set in onCreate and cleared in onDestroy.
	 */
	private static SlaActivity instance = null;
	/**
	 * The leading slash lets this be appended straight to a directory path.
	 */
	private static final String FILE_NAME = "/share_pic.jpg";
	/**
	 * Filled on a background thread by initImagePath and set to null if the file could not be
	 * prepared.
	 */
	public static String TEST_IMAGE;

	/**
	 * Returns null before any onCreate and after the stored activity is destroyed.
	 */
	public static SlaActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sla_activity);
		instance = this;
		init();
	}

	private void init() {
		try {

			// 初始化ShareSDK
			ShareSDK.initSDK(this);

			projectId = getIntent().getStringExtra("projectId");
			projectName = getIntent().getStringExtra("projectName");

			sla_txt_title = (TextView) findViewById(R.id.sla_txt_title);
			sla_txt_time = (TextView) findViewById(R.id.sla_txt_time);

			loadHolder();
			// The content area stays hidden until a reply has been rendered.
			mSlaHolder.sla_content_layout.setVisibility(View.GONE);
			sla_txt_title.setText(projectName);

			imgbtn_sla_share = (ImageButton) findViewById(R.id.imgbtn_sla_share);
			imgbtn_sla_back = (ImageButton) findViewById(R.id.imgBtn_sla_back);

			// The time and share controls start disabled, since there is nothing to pick from or
			// share before the first reply.
			setTimeAndShareBtnState(false);

			refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
			// Each refresh sends the current projectId, range and scale; the two views are made
			// non-clickable while the request is pending.
			refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					slaRequest(projectId, startTime, endTime, currScale);
					sla_txt_time.setClickable(false);
					imgbtn_sla_share.setClickable(false);
				}
			});

			imgbtn_sla_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SlaActivity.this.finish();
				}
			});

			imgbtn_sla_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isClickable) {
						showShare(mSlaContent);
					}
				}
			});

			sla_txt_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isClickable) {
						showTimeSelect();
					}
				}
			});

			// Enters the refreshing state 500 ms after setup, through a Handler on the main
			// thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshScrollView.setRefreshing();
				}
			}, 500);
			// Disk work runs off the main thread.
			new Thread() {
				public void run() {
					initImagePath();
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "init-------错误信息：" + e.toString());
		}
	}

	/**
	 * Uses external storage when it is mounted and exists, otherwise the app's files directory.
	 * The launcher icon is written as a JPEG at quality 100 only when the file is missing, so an
	 * existing file is kept. Any Throwable leaves TEST_IMAGE null.
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/**
	 * 重新定义日期数据
	 */
	private void loadData(String start, String end, String scale) {
		// The refresh listener reads these fields, so they must be stored before setRefreshing is
		// called.
		startTime = start;
		endTime = end;
		currScale = scale;
		refreshScrollView.setRefreshing();
	}

	/**
	 * 依据日期，获取日期范围的统计方式
	 */
	private int getScaleType(int year, int quar, int month) {
		// The year is not used. A month of 0 with a quarter of 3 gives 1 (quarter); a month of 5
		// gives 2 (month) whatever the quarter; a quarter and month of 0 give 0 (year).
		int scaleType = 0;
		if (month != 0) {
			scaleType = 2;
		} else if (quar != 0) {
			scaleType = 1;
		} else {
			scaleType = 0;
		}
		return scaleType;
	}

	/***
	 * 动态创建选择时间数据
	 */
	private void showTimeSelect() {
		try {
			// The dialog is not built at all while no time tree has arrived.
			if (null != timejson && timejson.length() > 0) {
				// Copying the confirmed values lets a closed dialog leave curr* untouched, since
				// only the confirm button writes them back.
				selectYearNum = currYear;
				selectQuarNum = currQuar;
				selectMonthNum = currMonth;
				View view = LayoutInflater.from(this).inflate(R.layout.sla_date_item, null);
				final WheelView wv_year = (WheelView) view.findViewById(R.id.wv_year);
				final WheelView wv_quarter = (WheelView) view.findViewById(R.id.wv_quarter);
				final WheelView wv_month = (WheelView) view.findViewById(R.id.wv_month);
				wv_year.setOffset(1);
				wv_quarter.setOffset(1);
				wv_month.setOffset(1);
				int yearNum = 0;
				int quarNum = 0;
				int monthNum = 0;
				List<SlaItemMdl> yearList = getYearList();
				wv_year.setItems(yearList);
				// The wheels cascade, year, then quarter, then month. On first open every curr* is
				// -1, so the last year of the sorted list is picked, then that year's last
				// quarter, then that quarter's last month.
				yearNum = getCurrYearNum(yearList, selectYearNum);
				wv_year.setSeletion(yearNum);
				selectYearNum = yearList.get(yearNum).getItemNum();
				List<SlaItemMdl> quarterList = getQuarterList(selectYearNum);
				wv_quarter.setItems(quarterList);
				quarNum = getCurrQuarNum(quarterList, selectQuarNum);
				wv_quarter.setSeletion(quarNum);
				selectQuarNum = quarterList.get(quarNum).getItemNum();
				List<SlaItemMdl> monthList = getMonthList(selectYearNum, selectQuarNum);
				wv_month.setItems(monthList);
				monthNum = getCurrMonthNum(monthList, selectMonthNum);
				wv_month.setSeletion(monthNum);
				selectMonthNum = monthList.get(monthNum).getItemNum();
				// A new year resets the quarter wheel with 0, which matches the whole-year entry
				// at index 0, so the month list holds only its placeholder and month becomes 0.
				wv_year.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, SlaItemMdl item) {
						CLog.i(TAG, "selectedIndex: " + selectedIndex + ", item: " + item.getItemNum());
						if (selectYearNum != item.getItemNum()) {
							selectYearNum = item.getItemNum();
							List<SlaItemMdl> quarterList = getQuarterList(selectYearNum);
							wv_quarter.setItems(quarterList);
							int quarNum = getCurrQuarNum(quarterList, 0);
							wv_quarter.setSeletion(quarNum);
							selectQuarNum = quarterList.get(quarNum).getItemNum();
							List<SlaItemMdl> monthList = getMonthList(selectYearNum, selectQuarNum);
							wv_month.setItems(monthList);
							int monthNum = getCurrMonthNum(monthList, 0);
							wv_month.setSeletion(monthNum);
							selectMonthNum = monthList.get(monthNum).getItemNum();
						}
					}
				});

				// A new quarter resets the month wheel to its placeholder at index 0, so the range
				// stays quarter-wide until a month is chosen.
				wv_quarter.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, SlaItemMdl item) {
						if (selectQuarNum != item.getItemNum()) {
							CLog.i(TAG, "selectedIndex: " + selectedIndex + ", item: " + item.getItemNum());
							selectQuarNum = item.getItemNum();
							List<SlaItemMdl> monthList = getMonthList(selectYearNum, selectQuarNum);
							wv_month.setItems(monthList);
							int monthNum = getCurrMonthNum(monthList, 0);
							wv_month.setSeletion(monthNum);
							selectMonthNum = monthList.get(monthNum).getItemNum();
						}
					}
				});

				wv_month.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, SlaItemMdl item) {
						CLog.i(TAG, "selectedIndex: " + selectedIndex + ", item: " + item.getItemNum());
						if (selectMonthNum != item.getItemNum()) {
							selectMonthNum = item.getItemNum();
						}
					}
				});

				// The dialog is shown before its window's content is replaced, and the inflated
				// wheel view is then added into that layout.
				final AlertDialog dlg = new AlertDialog.Builder(this, R.style.My_Theme_Dialog_Alert).create();
				dlg.show();
				final Window window = dlg.getWindow();
				window.setContentView(R.layout.sla_date_dialog);
				final LinearLayout sla_date_dialog_layout = (LinearLayout) window.findViewById(R.id.sla_date_dialog_layout);
				ImageView img_close = (ImageView) window.findViewById(R.id.img_sla_select_time_close);
				Button btnYes = (Button) window.findViewById(R.id.btn_sla_select_time);

				sla_date_dialog_layout.addView(view);

				img_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Detaching the inflated wheels before dismissing, in both close paths,
						// leaves the view free of any parent.
						sla_date_dialog_layout.removeAllViews();
						dlg.dismiss();
					}
				});

				btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The confirmed values come from the wheels' selected items, not from the
						// select* fields.
						currYear = wv_year.getSeletedItem().getItemNum();
						currQuar = wv_quarter.getSeletedItem().getItemNum();
						currMonth = wv_month.getSeletedItem().getItemNum();
						int type = getScaleType(currYear, currQuar, currMonth);
						String scaletype = scale[type];
						String starttime = "";
						String endtime = "";
						String timecontent = "";
						// The range comes from the item at the chosen level. For a month choice
						// the label joins the year label, two spaces and the month label, and the
						// range is that month's start and end.
						switch (type) {
						case 0:
							starttime = String.valueOf(wv_year.getSeletedItem().getItemStart());
							endtime = String.valueOf(wv_year.getSeletedItem().getItemEnd());
							timecontent = wv_year.getSeletedItem().getItemStr();
							break;
						case 1:
							starttime = String.valueOf(wv_quarter.getSeletedItem().getItemStart());
							endtime = String.valueOf(wv_quarter.getSeletedItem().getItemEnd());
							timecontent = wv_year.getSeletedItem().getItemStr() + "  " + wv_quarter.getSeletedItem().getItemStr();
							break;
						case 2:
							starttime = String.valueOf(wv_month.getSeletedItem().getItemStart());
							endtime = String.valueOf(wv_month.getSeletedItem().getItemEnd());
							timecontent = wv_year.getSeletedItem().getItemStr() + "  " + wv_month.getSeletedItem().getItemStr();
							break;
						default:
							starttime = String.valueOf(wv_month.getSeletedItem().getItemStart());
							endtime = String.valueOf(wv_month.getSeletedItem().getItemEnd());
							timecontent = wv_year.getSeletedItem().getItemStr() + "  " + wv_month.getSeletedItem().getItemStr();
							break;
						}
						// Stores the range and starts a refresh before the label is updated and
						// the dialog closed.
						loadData(starttime, endtime, scaletype);
						sla_txt_time.setText(timecontent);

						sla_date_dialog_layout.removeAllViews();
						dlg.dismiss();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "showTimeSelect-------错误信息：" + e.toString());
		}
	}

	/**
	 * 生成年，json转换成字符数组
	 */
	private List<SlaItemMdl> getYearList() {
		// Makes one entry per key of timejson, with the key parsed as the item number. A missing
		// start or end falls back to the current time. The list is ordered by SortComparator. Any
		// failure, such as a non-numeric key, returns null.
		List<SlaItemMdl> list = null;
		try {
			list = new ArrayList<SlaItemMdl>();
			SlaItemMdl mdl = null;
			JSONObject json = null;
			Iterator<?> it = timejson.keys();
			String itkey = "";
			while (it.hasNext()) {
				itkey = it.next().toString();
				json = timejson.getJSONObject(itkey);
				mdl = new SlaItemMdl();
				mdl.setItemNum(Integer.parseInt(itkey));
				mdl.setItemStr(itkey + "年");
				mdl.setItemStart(json.optLong("start", System.currentTimeMillis()));
				mdl.setItemEnd(json.optLong("end", System.currentTimeMillis()));
				list.add(mdl);
			}

			Comparator<SlaItemMdl> comp = new SortComparator();
			Collections.sort(list, comp);

		} catch (Exception e) {
			e.printStackTrace();
			list = null;
			CLog.e(TAG, "getYearList---------错误信息：" + e.toString());
		}
		return list;
	}

	/**
	 * 生成季度，json转换成字符数组
	 */
	private List<SlaItemMdl> getQuarterList(int year) {
		// The first entry is the whole-year choice with item number 0. Its start and end are never
		// sent, because a year-level choice takes its range from the year wheel. Only quarter keys
		// present in the year's "item" object are added. A year missing from the tree makes this
		// return null.
		List<SlaItemMdl> list = null;
		try {
			list = new ArrayList<SlaItemMdl>();
			SlaItemMdl sla = new SlaItemMdl();
			sla.setItemNum(0);
			sla.setItemStr(quarItem[0].toString());
			sla.setItemStart(System.currentTimeMillis());
			sla.setItemEnd(System.currentTimeMillis());
			list.add(sla);
			JSONObject qjson = timejson.getJSONObject(year + "").getJSONObject("item");
			JSONObject json = null;
			SlaItemMdl mdl = null;
			for (int i = 1; i < quarItem.length; i++) {
				if (!qjson.isNull(i + "")) {
					json = qjson.getJSONObject(i + "");
					mdl = new SlaItemMdl();
					mdl.setItemNum(i);
					mdl.setItemStr(quarItem[i].toString());
					mdl.setItemStart(json.optLong("start", System.currentTimeMillis()));
					mdl.setItemEnd(json.optLong("end", System.currentTimeMillis()));
					list.add(mdl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
			CLog.e(TAG, "getQuarterList------错误信息：" + e.toString());
		}
		return list;
	}

	/**
	 * 生成月，json转换成字符数组
	 */
	private List<SlaItemMdl> getMonthList(int year, int quar) {
		// Always starts with the placeholder entry 0. For quarter 0 nothing else is added, so a
		// whole-year choice can only give month 0. Otherwise months 1 to 12 are looked up under
		// that quarter alone, so the list only holds the months the reply gives for it.
		List<SlaItemMdl> list = null;
		try {
			list = new ArrayList<SlaItemMdl>();
			SlaItemMdl sla = new SlaItemMdl();
			sla.setItemNum(0);
			sla.setItemStr("—");
			sla.setItemStart(System.currentTimeMillis());
			sla.setItemEnd(System.currentTimeMillis());
			list.add(sla);
			if (quar != 0) {
				JSONObject mjson = timejson.getJSONObject(year + "").getJSONObject("item").getJSONObject(quar + "").getJSONObject("item");
				JSONObject json = null;
				SlaItemMdl mdl = null;
				for (int i = 1; i <= 12; i++) {
					if (!mjson.isNull(i + "")) {
						json = mjson.getJSONObject(i + "");
						mdl = new SlaItemMdl();
						mdl.setItemNum(i);
						mdl.setItemStr(i + "月");
						mdl.setItemStart(json.optLong("start", System.currentTimeMillis()));
						mdl.setItemEnd(json.optLong("end", System.currentTimeMillis()));
						list.add(mdl);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
			CLog.e(TAG, "getMonthList-------错误信息：" + e.toString());
		}
		return list;
	}

	/**
	 * 获取当前年位置
	 */
	private int getCurrYearNum(List<SlaItemMdl> list, int selectYearNum) {
		// Returns a list position, not a year. For a list of three years, -1 gives 2, an absent
		// year gives 2, and a present year gives its own position.
		int temp = 0;
		if (selectYearNum != currDefault) {
			boolean found = false;
			for (int i = 0; i < list.size(); i++) {
				if (selectYearNum == list.get(i).getItemNum()) {
					temp = i;
					found = true;
					break;
				}
			}
			// 未找到时默认选最后一年
			if (!found && list.size() > 0) {
				temp = list.size() - 1;
			}
		} else {
			if (list.size() > 0) {
				temp = list.size() - 1;
			}
		}
		return temp;
	}

	/**
	 * 获取当前季度位置
	 */
	private int getCurrQuarNum(List<SlaItemMdl> list, int quar) {
		// Unlike the year lookup, an absent quarter gives position 0, the whole-year entry, and -1
		// gives the last position.
		int temp = 0;
		if (quar != currDefault) {
			for (int i = 0; i < list.size(); i++) {
				if (quar == list.get(i).getItemNum()) {
					temp = i;
					break;
				}
			}
		} else {
			if (list.size() > 0) {
				temp = list.size() - 1;
			}
		}
		return temp;
	}

	/**
	 * 获取当前月位置
	 */
	private int getCurrMonthNum(List<SlaItemMdl> list, int month) {
		// Same rule as the quarter lookup: an absent month gives the placeholder at 0, and -1
		// gives the last month.
		int temp = 0;
		if (month != currDefault) {
			for (int i = 0; i < list.size(); i++) {
				if (month == list.get(i).getItemNum()) {
					temp = i;
					break;
				}
			}
		} else {
			if (list.size() > 0) {
				temp = list.size() - 1;
			}
		}
		return temp;
	}

	@Override
	public void onDestroy() {
		// The flag is raised before super so that a late reply does not touch the views. The
		// static reference is cleared only if it still points at this activity, so a newer
		// instance keeps it.
		isDestoryed = true;
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Passing this as the callback routes the reply to onRequestFinish.
	 */
	private void slaRequest(String task_id, String start, String end, String scale) {
		SlaRequest request = new SlaRequest();
		request.doAsyncRequest(task_id, start, end, scale, this);
	}

	/**
	 * The message is applied only when the dialog is created; stopProgressDialog drops the
	 * instance, so the next start builds a new one.
	 */
	private void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 分享功能
	 */
	private void showShare(SlaContentMdl mdl) {
		// The share text is the result text, and the image address from the reply is prefixed with
		// the http scheme. Nothing is shared when no assessment has been parsed.
		if (mdl == null) {
			CLog.e(TAG, "showShare-----证书信息为null------");
		} else {
			// 初始化ShareSDK
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			// title标题
			oks.setTitle(getString(R.string.app_name));
			// titleUrl标题链接
			oks.setTitleUrl("http://share.example");
			// text是分享文本
			oks.setText(mdl.getSlaResTxt());
			oks.setImageUrl("http://" + mdl.getSlaImgUrl());
			oks.setUrl("http://share.example");
			// comment是对这条分享的评论
			oks.setComment("我是测试评论文本");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://share.example");
			// venueName是分享社区名称
			oks.setVenueName(getString(R.string.app_name));
			// venueDescription是分享社区描述
			oks.setVenueDescription(getString(R.string.app_name));

			// 设置对话框模式
			oks.setDialogMode();
			oks.show(this);
		}
	}

	/**
	 * The view lookups run only the first time; later calls reuse the same holder.
	 */
	private void loadHolder() {
		try {
			if (mSlaHolder == null) {
				mSlaHolder = new ViewHolder();
				mSlaHolder.sla_content_layout = (RelativeLayout) findViewById(R.id.sla_content_layout);
				mSlaHolder.sla_txt_task_summary = (TextView) findViewById(R.id.sla_txt_task_summary);
				mSlaHolder.sla_txt_uprate = (TextView) findViewById(R.id.sla_txt_uprate);
				mSlaHolder.sla_txt_fault_time = (TextView) findViewById(R.id.sla_txt_fault_time);
				mSlaHolder.sla_txt_fault_count = (TextView) findViewById(R.id.sla_txt_fault_count);
				mSlaHolder.sla_res_txt = (TextView) findViewById(R.id.sla_res_txt);
				mSlaHolder.sla_rating_bar = (RatingBar) findViewById(R.id.sla_rating_bar);
				mSlaHolder.sla_txt_star_none = (TextView) findViewById(R.id.sla_txt_star_none);
				mSlaHolder.sla_nodata_layout = (LinearLayout) findViewById(R.id.sla_nodata_layout);
				mSlaHolder.sla_nodata_txt = (TextView) findViewById(R.id.sla_nodata_txt);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "loadHolder------错误信息：" + e.toString());
		}
	}

	/**
	 * Line breaks in the time string become two spaces, so it fits the one-line label. A star
	 * count of 0 hides the rating bar and shows a text instead; only a count of 5 colours the
	 * uptime green. Only this success path enables the controls, and any exception falls back to
	 * the empty view with the controls disabled.
	 */
	private void setSlaContent(SlaContentMdl mdl) {
		try {
			loadHolder();
			sla_txt_time.setText(mdl.getSlaTimeStr().replace("\n", "  "));
			mSlaHolder.sla_nodata_layout.setVisibility(View.GONE);
			mSlaHolder.sla_content_layout.setVisibility(View.VISIBLE);
			mSlaHolder.sla_txt_task_summary.setText(mdl.getSlaTaskSummary());
			mSlaHolder.sla_txt_uprate.setText(mdl.getSlaTaskUprate());
			mSlaHolder.sla_txt_fault_time.setText(mdl.getSlaFaultTime());
			mSlaHolder.sla_txt_fault_count.setText(mdl.getSlaFaultCount());
			mSlaHolder.sla_res_txt.setText(mdl.getSlaResTxt());
			mSlaHolder.sla_rating_bar.setRating(mdl.getSlaStarNum());
			if (mdl.getSlaStarNum() == 0) {
				mSlaHolder.sla_rating_bar.setVisibility(View.GONE);
				mSlaHolder.sla_txt_star_none.setVisibility(View.VISIBLE);
				mSlaHolder.sla_txt_star_none.setText("无");
			} else {
				mSlaHolder.sla_rating_bar.setVisibility(View.VISIBLE);
				mSlaHolder.sla_txt_star_none.setVisibility(View.GONE);
				mSlaHolder.sla_txt_star_none.setText("");
			}
			if (mdl.getSlaStarNum() == 5) {
				mSlaHolder.sla_txt_uprate.setTextColor(getResources().getColor(R.color.green));
			} else {
				mSlaHolder.sla_txt_uprate.setTextColor(getResources().getColor(R.color.red));
			}
			setTimeAndShareBtnState(true);
		} catch (Exception e) {
			setEmpty("");
			setTimeAndShareBtnState(false);
			e.printStackTrace();
			CLog.e(TAG, "setSlaContent-------错误信息：" + e.toString());
		}
	}

	/**
	 * 没数据显示
	 */
	private void setEmpty(String emptyInfo) {
		try {
			mSlaHolder.sla_nodata_layout.setVisibility(View.VISIBLE);
			mSlaHolder.sla_content_layout.setVisibility(View.GONE);
			mSlaHolder.sla_nodata_txt.setText(emptyInfo);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setEmpty-------错误信息：" + e.toString());
		}
	}

	/**
	 * 按钮状态
	 */
	private void setTimeAndShareBtnState(boolean bl) {
		// The listeners test isClickable, so setting the views' clickable state alone does not
		// enable the picker or sharing.
		isClickable = bl;
		sla_txt_time.setClickable(bl);
		imgbtn_sla_share.setClickable(bl);
	}

	/**
	 * With state 200, a status of 2 shows the reply's text as empty. Any other status first keeps
	 * a non-empty time_zone. Status 1, also used when status is missing, then shows the text as
	 * empty. Any other status renders sla_content. For example, status 0 with both parts present
	 * sets timejson, shows the assessment and enables the controls. A state other than 200 or 9999
	 * shows an empty message.
	 */
	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		try {
			// The refresh indicator is stopped even when the activity has been destroyed.
			refreshScrollView.onRefreshComplete();
			if (!isDestoryed) {
				sla_txt_time.setClickable(true);
				imgbtn_sla_share.setClickable(true);
				// For state 9999 the reply's message is shown as a toast and a fixed text is shown
				// in the empty view.
				if (state == 9999) {
					CLog.v(TAG, "onRequestFinish--------state:9999------message:" + result.getString("message"));
					MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
					setEmpty("网络异常，请稍后再试！");
					setTimeAndShareBtnState(false);
				} else if (request.getClass() == SlaRequest.class) {
					if (state == 200) {
						JSONObject response = result.getJSONObject("response");
						String res = response.optString("res_str", "");
						int status = response.optInt("status", 1);
						if (status == 2) {
							setEmpty(res);
							setTimeAndShareBtnState(false);
						} else {
							if (!response.isNull("time_zone")) {
								try {
									// An empty time_zone string leaves the previous tree in place.
									if (!response.optString("time_zone", "").equals("")) {
										timejson = response.getJSONObject("time_zone");
									}
								} catch (Exception e) {
									timejson = null;
									setEmpty("");
									setTimeAndShareBtnState(false);
									e.printStackTrace();
									CLog.e(TAG, "onRequestFinish-------time_zone------错误信息：" + e.toString());
								}
							}
							if (status == 1) {
								setEmpty(res);
								setTimeAndShareBtnState(false);
							} else {
								if (!response.isNull("sla_content")) {
									try {
										JSONObject sla = response.getJSONObject("sla_content");
										mSlaContent = new SlaContentMdl();
										mSlaContent.setSlaImgUrl(sla.optString("image_url", ""));
										mSlaContent.setSlaTaskSummary(sla.optString("task_summary", ""));
										mSlaContent.setSlaTaskType(sla.optString("task_type", ""));
										mSlaContent.setSlaTaskUprate(sla.optString("task_uprate", ""));
										mSlaContent.setSlaFaultTime(sla.optString("fault_time", ""));
										// Fault count defaults to "0" while the other text fields
										// default to empty strings.
										mSlaContent.setSlaFaultCount(sla.optString("fault_count", "0"));
										mSlaContent.setSlaStarNum(sla.optInt("star_num", 0));
										mSlaContent.setSlaTimeStr(sla.optString("time_string", ""));
										mSlaContent.setSlaResTxt(sla.optString("res_text", ""));
										mSlaContent.setSlaClass(sla.optString("sla_class", ""));
										setSlaContent(mSlaContent);
									} catch (Exception e) {
										mSlaContent = null;
										setEmpty("");
										setTimeAndShareBtnState(false);
										e.printStackTrace();
										CLog.e(TAG, "onRequestFinish-------sla_content----错误信息：" + e.toString());
									}
								}
							}
						}
					} else {
						setEmpty("");
						setTimeAndShareBtnState(false);
					}
				}
			}
		} catch (Exception e) {
			setEmpty("");
			setTimeAndShareBtnState(false);
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish------错误信息：" + e.toString());
		}
	}

	/**
	 * Keeps the content and empty-state views that loadHolder looks up once.
	 */
	class ViewHolder {

		private RelativeLayout sla_content_layout = null;
		private TextView sla_txt_task_summary = null;
		private TextView sla_txt_uprate = null;
		private TextView sla_txt_fault_time = null;
		private TextView sla_txt_fault_count = null;
		private TextView sla_res_txt = null;
		private RatingBar sla_rating_bar = null;
		private TextView sla_txt_star_none = null;
		private LinearLayout sla_nodata_layout = null;
		private TextView sla_nodata_txt = null;
	}

}
