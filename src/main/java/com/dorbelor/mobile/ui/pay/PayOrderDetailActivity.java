/*
 * Shows the detail of one past order, identified by the pur_id extra the activity is started with.
 * init caches the views, hides both the content and no-data layouts, and after 500 ms puts the
 * pull-to-refresh scroll view into refreshing state. Every onRefresh sends a detail request for
 * that pur_id. onRequestFinish passes a 200 reply to handleOrderDetail, which fills the shared
 * PayOrderDetailMdl and calls setView to rebuild the item rows and fee fields. setViewShowState
 * switches between the content and no-data layouts.
 */
package com.dorbelor.mobile.ui.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.model.PayOrderDetailMdl;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.PayHistoryDetailRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.ui.widget.HorizontalDividShallowLine;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;
import com.dorbelor.mobile.util.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史订单详情
 */
@SuppressLint("InflateParams")
public class PayOrderDetailActivity extends BaseActivity implements
		RequestCallback, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {
	private static final String TAG = "PayOrderDetailActivity";
	/**
	 * Built once by loadHolder; every view access in this class goes through it.
	 */
	private ViewHolder mHolder = null;
	/**
	 * Set in onDestroy so that onRequestFinish ignores replies arriving after the screen is gone.
	 */
	private boolean isDestroyed = false;
	/**
	 * Filled in place by handleOrderDetail on each reply and read by setView; values from an
	 * earlier reply stay until they are overwritten.
	 */
	private PayOrderDetailMdl orderMdl = null;
	/**
	 * Replaced in init by the launching intent's pur_id extra and sent with every detail request.
	 */
	private String purid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_detail_activity);
		init();
	}

	private void init() {
		// getStringExtra returns null if the extra is absent; the value is passed to the request
		// unchanged.
		purid = getIntent().getStringExtra("pur_id");
		orderMdl = new PayOrderDetailMdl();
		// Views must be cached before the layouts below are touched.
		loadHolder();
		// Both layouts start hidden, so the screen stays blank until a reply decides which one to
		// show.
		mHolder.order_detail_layout_container.setVisibility(View.GONE);
		mHolder.order_detail_layout_nodata.setVisibility(View.GONE);
		Handler handler = new Handler();
		// After 500 ms the scroll view is put into refreshing state; the request itself is sent
		// from onRefresh.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mHolder.refreshScrollView.setRefreshing();
			}

		}, 500);
	}

	private void loadHolder() {
		// The null check makes this idempotent: init and every setView call it, but the lookups
		// and listener registration happen only once.
		if (mHolder == null) {
			mHolder = new ViewHolder();
			mHolder.order_detail_layout_container = (LinearLayout) findViewById(R.id.order_detail_layout_container);
			mHolder.order_detail_layout_nodata = (LinearLayout) findViewById(R.id.order_detail_layout_nodata);
			mHolder.order_detail_version_layout = (LinearLayout) findViewById(R.id.order_detail_version_layout);
			mHolder.pay_detail_layout_allmonthfee = (LinearLayout) findViewById(R.id.pay_detail_layout_allmonthfee);
			mHolder.pay_detail_layout_discountfee = (LinearLayout) findViewById(R.id.pay_detail_layout_discountfee);
			mHolder.pay_detail_layout_remainfee = (LinearLayout) findViewById(R.id.pay_detail_layout_remainfee);
			mHolder.pay_detail_layout_promofee = (LinearLayout) findViewById(R.id.pay_detail_layout_promofee);
			mHolder.pay_detail_layout_finalfee = (LinearLayout) findViewById(R.id.pay_detail_layout_finalfee);
			mHolder.refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
			mHolder.order_detail_btn_pay = (Button) findViewById(R.id.order_detail_btn_pay);
			mHolder.order_detail_code_img_arrow = (ImageView) findViewById(R.id.order_detail_code_img_arrow);
			mHolder.order_detail_version_arrow = (ImageView) findViewById(R.id.order_detail_version_arrow);
			mHolder.order_detail_version_img_line = (ImageView) findViewById(R.id.order_detail_version_img_line);
			mHolder.imgBtn_order_detail_back = (ImageButton) findViewById(R.id.imgBtn_order_detail_back);
			mHolder.order_detail_txt_title = (TextView) findViewById(R.id.order_detail_txt_title);
			mHolder.order_detail_version_txt_name = (TextView) findViewById(R.id.order_detail_version_txt_name);
			mHolder.order_detail_version_txt_price = (TextView) findViewById(R.id.order_detail_version_txt_price);
			mHolder.order_detail_txt_order_id = (TextView) findViewById(R.id.order_detail_txt_order_id);
			mHolder.order_detail_txt_order_state = (TextView) findViewById(R.id.order_detail_txt_order_state);
			mHolder.order_detail_timelimit_txt_value = (TextView) findViewById(R.id.order_detail_timelimit_txt_value);
			mHolder.order_detail_code_txt_value = (TextView) findViewById(R.id.order_detail_code_txt_value);
			mHolder.pay_detail_allmonthfee_txt_value = (TextView) findViewById(R.id.pay_detail_allmonthfee_txt_value);
			mHolder.pay_detail_discountfee_txt_value = (TextView) findViewById(R.id.pay_detail_discountfee_txt_value);
			mHolder.pay_detail_remainfee_txt_value = (TextView) findViewById(R.id.pay_detail_remainfee_txt_value);
			mHolder.pay_detail_promofee_txt_value = (TextView) findViewById(R.id.pay_detail_promofee_txt_value);
			mHolder.pay_detail_finalfee_txt_value = (TextView) findViewById(R.id.pay_detail_finalfee_txt_value);
			mHolder.imgBtn_order_detail_back.setOnClickListener(this);
			mHolder.order_detail_btn_pay.setOnClickListener(this);
			// Every refresh callback from the scroll view leads to reloadData.
			mHolder.refreshScrollView.setOnRefreshListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
	}

	private void reloadData() {
		// There is no mode check, so any refresh sends a new request for the same purid.
		PayHistoryDetailRequest request = new PayHistoryDetailRequest();
		request.doAsyncRequest(purid, this);
	}

	/**
	 * Parses the response into orderMdl and then redraws. Any missing required key, including
	 * "extra_items" and "sms_items", aborts before setView; the screen keeps its previous
	 * state, or shows the no-data layout if no content is shown yet.
	 */
	private void handleOrderDetail(JSONObject json) {
		try {
			// Re-creates the model only if it is missing; init normally sets it already.
			if(orderMdl == null){
				orderMdl = new PayOrderDetailMdl();
			}
			JSONObject detail = json.getJSONObject("order_detail");
			JSONObject list = detail.getJSONObject("items_list");
			JSONObject info = detail.getJSONObject("pur_info");
			// These getString calls run in order, so if a key is missing, the fields set before it
			// keep the new reply's values and the ones after it keep the previous values.
			orderMdl.setPayStatus(info.getString("pay_status"));
			orderMdl.setPayPurID(info.getString("pur_id"));
			orderMdl.setPayPurTime(info.getString("pur_time"));
			orderMdl.setPayFinalFee(info.getString("final_price"));
			orderMdl.setPayStatusStr(info.getString("pay_status_str"));
			orderMdl.setPayMonthFee(info.getString("month_fee"));
			orderMdl.setPayMonthNum(info.getString("month_num"));
			orderMdl.setPayMonthTotalFee(info.getString("month_total_fee"));
			orderMdl.setPayDiscountFee(info.getString("discount_reduce"));
			orderMdl.setPayRemainFee(info.getString("return_reduce"));
			orderMdl.setPayTotalFee(info.getString("total_fee"));
			orderMdl.setPayExtraFee(info.getString("extra_fee"));
			orderMdl.setPayPromoFee(info.getString("promo_reduce"));
			orderMdl.setPayTime(info.getString("pay_time"));
			orderMdl.setPayAccountBalance(json.getString("account_balance"));
			JSONArray include = list.getJSONArray("include_items");
			JSONObject edition = list.getJSONObject("edition_items");
			JSONArray belong = list.getJSONArray("belong_items");
			JSONArray extra = list.getJSONArray("extra_items");
			JSONArray sms = list.getJSONArray("sms_items");
			// The detail rows are cleared only after every required array has been fetched, so a
			// failed lookup leaves the old rows in place. Clearing before adding keeps repeated
			// refreshes from duplicating rows.
			orderMdl.clearPayVerDetail();
			// Included items go in first, with their raw value, or "0" when value is missing.
			// edition_items is a single object that supplies the name and price shown above the
			// rows.
			if (include.length() > 0) {
				for (int i = 0; i < include.length(); i++) {
					JSONObject ediItem = include.getJSONObject(i);
					orderMdl.addPayVerDetailItem(MainApplication.returnMap(
							ediItem.optString("item_title", ""),
							ediItem.optString("value", "0")));
				}
			}
			orderMdl.setPayVerName(edition.getString("item_title"));
			orderMdl.setPayVerPrice(edition.getString("item_price"));
			// Belong items are appended after the included ones into the same row list, with their
			// total prefixed by ￥. item_total_fee "12.5" becomes "￥12.5", and a missing one
			// becomes "￥0.00".
			if (belong.length() > 0) {
				for (int i = 0; i < belong.length(); i++) {
					JSONObject ediItem = belong.getJSONObject(i);
					orderMdl.addPayVerDetailItem(MainApplication.returnMap(
							ediItem.optString("item_title", ""),
							"￥" + ediItem.optString("item_total_fee", "0.00")));
				}
			}
			setView();
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "handleOrderDetail-------错误信息：" + e.toString());
			// A failure keeps content that is already shown; the no-data layout appears only when
			// nothing is visible yet.
			if (mHolder.order_detail_layout_container.getVisibility() != View.VISIBLE) {
				setViewShowState(false);
			}
		}
	}

	private void setView() {
		try {
			// loadHolder does nothing after its first call, so this only makes sure the holder
			// exists.
			loadHolder();
			if(orderMdl != null){
				// The separator line follows the version layout's visibility as it stands before
				// the rows are rebuilt; the layout's own visibility is not changed here.
				if(mHolder.order_detail_version_layout.getVisibility() == View.VISIBLE){
					mHolder.order_detail_version_img_line.setVisibility(View.VISIBLE);
				}else{
					mHolder.order_detail_version_img_line.setVisibility(View.GONE);
				}
				mHolder.order_detail_version_txt_name.setText(orderMdl.getPayVerName());
				mHolder.order_detail_version_txt_price.setText(orderMdl.getPayVerPrice());
				// Old rows are removed, so each reply replaces them rather than appending to them.
				mHolder.order_detail_version_layout.removeAllViews();
				for(int i=0; i<orderMdl.getPayVerDetail().size(); i++){
					// Inflated without a parent, so the row's root gets default layout params when
					// it is added below.
					View detail = LayoutInflater.from(this).inflate(R.layout.pay_cell_item, null);
					TextView key = (TextView)detail.findViewById(R.id.pay_cell_item_txt_key);
					TextView value = (TextView)detail.findViewById(R.id.pay_cell_item_txt_value);
					ImageView view = (ImageView)detail.findViewById(R.id.pay_cell_item_img);
					HorizontalDividShallowLine dividline = (HorizontalDividShallowLine)detail.findViewById(R.id.pay_cell_divid_line);
					// The divider is made visible on every row but the last; with three rows, rows
					// 0 and 1 get one.
					if(i != orderMdl.getPayVerDetail().size()-1){
						dividline.setVisibility(View.VISIBLE);
					}
					// Key and value each get weight 1 while keeping their width and height, so
					// they split the leftover row space equally, with the value right-aligned.
					key.setLayoutParams(new LinearLayout.LayoutParams(
							key.getLayoutParams().width, key.getLayoutParams().height, 1));
					value.setLayoutParams(new LinearLayout.LayoutParams(
							value.getLayoutParams().width, value.getLayoutParams().height, 1));
					value.setGravity(Gravity.RIGHT);
					// Each detail map is read by the keys "key" and "value"; a missing one throws
					// into the catch, which shows the no-data layout.
					key.setText(orderMdl.getPayVerDetail().get(i).get("key").toString());
					value.setText(orderMdl.getPayVerDetail().get(i).get("value").toString());
					mHolder.order_detail_version_layout.addView(detail);
				}
				// The month count is shown raw, while the fee fields below are prefixed with ￥; a
				// final price of "99.00" shows as ￥99.00.
				mHolder.order_detail_timelimit_txt_value.setText(orderMdl.getPayMonthNum());
				mHolder.order_detail_txt_order_id.setText(orderMdl.getPayPurID());
				mHolder.order_detail_txt_order_state.setText(orderMdl.getPayStatusStr());
				mHolder.pay_detail_allmonthfee_txt_value.setText("￥" + orderMdl.getPayMonthTotalFee());
				mHolder.pay_detail_discountfee_txt_value.setText("￥" + orderMdl.getPayDiscountFee());
				mHolder.pay_detail_remainfee_txt_value.setText("￥" + orderMdl.getPayRemainFee());
				mHolder.pay_detail_promofee_txt_value.setText("￥" + orderMdl.getPayPromoFee());
				mHolder.pay_detail_finalfee_txt_value.setText("￥" + orderMdl.getPayFinalFee());
				// The content becomes visible only after every field has been written without
				// error.
				setViewShowState(true);
			}else{
				setViewShowState(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setView------错误信息：" + e.toString());
			// Any exception while drawing hides the content, unlike the failure path in
			// handleOrderDetail, which keeps content that is already shown.
			setViewShowState(false);
		}
	}

	private void setViewShowState(boolean isshow){
		// Exactly one of the two layouts is visible after any call.
		if(isshow){
			mHolder.order_detail_layout_container.setVisibility(View.VISIBLE);
			mHolder.order_detail_layout_nodata.setVisibility(View.GONE);
		}else{
			mHolder.order_detail_layout_container.setVisibility(View.GONE);
			mHolder.order_detail_layout_nodata.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button id is acted on.
		if (v.getId() == R.id.imgBtn_order_detail_back) {
			finish();
		}
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result,
			int status) {
		try {
			if (!isDestroyed) {
				mHolder.refreshScrollView.onRefreshComplete();
				// Status 9999 only shows the message as a toast and leaves the layouts as they
				// were; before the first result, that means both stay hidden.
				if (status == 9999) {
					MainApplication.getInstance().mToast.showShortToast(result
							.getString("message"));
				} else {
					// This is an exact class match. On 200 the "response" object is parsed, and
					// any other status switches to the no-data layout without a message.
					if (request.getClass() == PayHistoryDetailRequest.class) {
						if (status == 200) {
							JSONObject json = result.getJSONObject("response");
							handleOrderDetail(json);
						} else {
							setViewShowState(false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish------错误信息：" + e.toString());
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A refresh in any mode reloads the order.
		reloadData();
	}

	/**
	 * Holds the screen's views, which loadHolder looks up once.
	 */
	public class ViewHolder {
		LinearLayout order_detail_layout_nodata;
		LinearLayout order_detail_layout_container;
		LinearLayout order_detail_version_layout;
		LinearLayout pay_detail_layout_allmonthfee;
		LinearLayout pay_detail_layout_discountfee;
		LinearLayout pay_detail_layout_remainfee;
		LinearLayout pay_detail_layout_promofee;
		LinearLayout pay_detail_layout_finalfee;
		PullToRefreshScrollView refreshScrollView;
		ImageButton imgBtn_order_detail_back;
		TextView order_detail_txt_title;
		TextView order_detail_code_txt_value;
		ImageView order_detail_code_img_arrow;
		TextView order_detail_version_txt_name;
		TextView order_detail_version_txt_price;
		ImageView order_detail_version_arrow;
		TextView order_detail_txt_order_id;
		TextView order_detail_txt_order_state;
		TextView order_detail_timelimit_txt_value;
		ImageView order_detail_version_img_line;
		TextView pay_detail_allmonthfee_txt_value;
		TextView pay_detail_discountfee_txt_value;
		TextView pay_detail_remainfee_txt_value;
		TextView pay_detail_promofee_txt_value;
		TextView pay_detail_finalfee_txt_value;
		Button order_detail_btn_pay;
	}
}
