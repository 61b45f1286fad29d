/*
 * Shows an order confirmation screen for the plan named by the "plan" intent extra and lets the
 * user change the month count, apply a promo code and submit the order. A delayed pull-to-refresh
 * loads the cart from the server, and jsonOrder fills orderMdl from the reply. It then rebuilds
 * three collapsible sections (plan details, month options and promo code) and the fee summary from
 * that model. Every server call is an async request object that reports back to this activity as
 * its RequestCallback, and onRequestFinish routes each reply by the request's exact class. Month
 * and promo state live in orderMdl and defaultTimeSelected, and a month click is only applied once
 * its request succeeds.
 */
package com.dorbelor.mobile.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.model.PayOrderMdl;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.PayCartRequest;
import com.dorbelor.mobile.net.PayCartSelectMonthRequest;
import com.dorbelor.mobile.net.PayUpdateRequest;
import com.dorbelor.mobile.net.PayValidatePromoCodeRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.ui.widget.HorizontalDividShallowLine;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.OnRefreshListener;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;
import com.dorbelor.mobile.util.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for the buttons and section headers in one switch, and handles the server replies
 * for all four request types in one callback.
 */
public class PaySubmitOrderActivity extends BaseActivity implements
		OnClickListener, RequestCallback {

	/**
	 * Log tag passed to every CLog call in this class.
	 */
	private static final String TAG = "PayOrderActivity";

	private PullToRefreshScrollView refreshScrollView = null;

	private LinearLayout scroll_view_layout_container, pay_order_layout_nodata;// 内容容器、无数据提示页

	private LinearLayout order_submit_version_layout, order_submit_timelimit_layout, order_submit_code_layout;// 折叠布局点击模块

	private LinearLayout order_submit_version_layout_content, order_submit_timelimit_layout_content, order_submit_code_layout_content;// 折叠布局内容

	private TextView order_submit_version_txt_name, order_submit_version_txt_value, order_submit_timelimit_txt_name,
			order_submit_timelimit_txt_value, order_submit_code_txt_value, order_submit_code_txt_tip;// 折叠内容的文本

	private ImageView order_submit_version_img_line, order_submit_timelimit_arrow, order_submit_code_arrow;// 分隔线、折叠箭头

	private LinearLayout pay_cart_layout_allmonthfee, pay_cart_layout_discountfee, pay_cart_layout_remainfee,
			pay_cart_layout_promofee, pay_cart_layout_finalfee;// 结算内容模块

	private TextView pay_cart_allmonthfee_txt_value, pay_cart_discountfee_txt_value, pay_cart_remainfee_txt_value,
			pay_cart_promofee_txt_value, pay_cart_finalfee_txt_value;// 结算模块文本

	private ImageButton imgbtn_pay_detail, imgbtn_back;// 详情按钮、返回按钮

	private Button order_submit_code_btn, order_submit_btn;// 优惠券使用按钮、提交支付订单按钮

	private EditText order_submit_code_edit;

	/**
	 * Set in onDestroy and checked in onRequestFinish, so a reply that arrives after the screen is
	 * gone does not touch its views or dialog.
	 */
	boolean isDestoryed = false;

	/**
	 * Stays null until the first successful cart load. Later loads reuse the same instance and
	 * clear its lists first.
	 */
	private PayOrderMdl orderMdl;

	/**
	 * The "plan" intent extra. It is sent with both the cart load request and the final order
	 * request.
	 */
	private String edition = "";

	/**
	 * Index of the highlighted month row, which is the same as its index in orderMdl's time list
	 * and among the timelimit content children. -1 means no row has been chosen yet.
	 */
	private int timelimit_selected = -1;

	/**
	 * Month key of the current choice. It starts at "12", is replaced by the server's month_num on
	 * each load and is changed by setTimeListView after a month change succeeds. Promo validation
	 * and order submission both send this value.
	 */
	private String defaultTimeSelected = "12";

	/**
	 * Month key of the row the user last tapped. It is sent with the select-month request.
	 */
	private String tempTimeSelected = "";

	/**
	 * Row index of the last tapped month. It is only applied as the selection in
	 * selectMonthFinish, after the server accepts the change.
	 */
	private int tempTimelimitSelected = -1;


	/**
	 * Builds the screen from the layout, then wires everything up in init.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_submit_order_activity);
		init();
	}

	/**
	 * Finds the views, registers this activity as the click listener, and hides both the content
	 * and the no-data panels until the first reply decides which one to show. Any failure is only
	 * logged.
	 */
	private void init() {
		try {
			// 获得版本信息
			edition = getIntent().getStringExtra("plan");
			// 找到其视图控件
			imgbtn_pay_detail = (ImageButton) findViewById(R.id.imgbtn_pay_detail);
			imgbtn_back = (ImageButton) findViewById(R.id.imgBtn_pay_submit_back);

			// 找到其视图控件
			refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);

			// 找到scrollview下的线性布局
			scroll_view_layout_container = (LinearLayout) findViewById(R.id.scroll_view_layout_container);
			// 视图隐藏
			scroll_view_layout_container.setVisibility(View.GONE);

			// 找到没有数据展示的提示页
			pay_order_layout_nodata = (LinearLayout) findViewById(R.id.pay_order_layout_nodata);
			// 视图隐藏
			pay_order_layout_nodata.setVisibility(View.GONE);

			// 找到版本布局
			order_submit_version_layout = (LinearLayout) findViewById(R.id.order_submit_version_layout);
			order_submit_version_layout_content = (LinearLayout) findViewById(R.id.order_submit_version_layout_content);

			// 找到时限布局
			order_submit_timelimit_layout = (LinearLayout) findViewById(R.id.order_submit_timelimit_layout);
			order_submit_timelimit_layout_content = (LinearLayout) findViewById(R.id.order_submit_timelimit_layout_content);

			// 找到优惠券布局
			order_submit_code_layout = (LinearLayout) findViewById(R.id.order_submit_code_layout);
			order_submit_code_layout_content = (LinearLayout) findViewById(R.id.order_submit_code_layout_content);

			// 找到费用布局
			pay_cart_layout_allmonthfee = (LinearLayout) findViewById(R.id.pay_cart_layout_allmonthfee);
			pay_cart_layout_discountfee = (LinearLayout) findViewById(R.id.pay_cart_layout_discountfee);
			pay_cart_layout_remainfee = (LinearLayout) findViewById(R.id.pay_cart_layout_remainfee);
			pay_cart_layout_promofee = (LinearLayout) findViewById(R.id.pay_cart_layout_promofee);
			pay_cart_layout_finalfee = (LinearLayout) findViewById(R.id.pay_cart_layout_finalfee);

			// 找到优惠券编辑框
			order_submit_code_edit = (EditText) findViewById(R.id.order_submit_code_edit);

			// 箭头图标
			order_submit_timelimit_arrow = (ImageView) findViewById(R.id.order_submit_timelimit_arrow);
			order_submit_code_arrow = (ImageView) findViewById(R.id.order_submit_code_arrow);
			order_submit_version_img_line = (ImageView) findViewById(R.id.order_submit_version_img_line);

			// 名称和值
			order_submit_version_txt_name = (TextView) findViewById(R.id.order_submit_version_txt_name);
			order_submit_version_txt_value = (TextView) findViewById(R.id.order_submit_version_txt_value);
			order_submit_timelimit_txt_name = (TextView) findViewById(R.id.order_submit_timelimit_txt_name);
			order_submit_timelimit_txt_value = (TextView) findViewById(R.id.order_submit_timelimit_txt_value);
			order_submit_code_txt_value = (TextView) findViewById(R.id.order_submit_code_txt_value);
			order_submit_code_txt_tip = (TextView) findViewById(R.id.order_submit_code_txt_tip);
			// The promo tip stays hidden until a code has been validated. clearPromo hides it
			// again.
			order_submit_code_txt_tip.setVisibility(View.GONE);

			// 费用
			pay_cart_allmonthfee_txt_value = (TextView) findViewById(R.id.pay_cart_allmonthfee_txt_value);
			pay_cart_discountfee_txt_value = (TextView) findViewById(R.id.pay_cart_discountfee_txt_value);
			pay_cart_remainfee_txt_value = (TextView) findViewById(R.id.pay_cart_remainfee_txt_value);
			pay_cart_promofee_txt_value = (TextView) findViewById(R.id.pay_cart_promofee_txt_value);
			pay_cart_finalfee_txt_value = (TextView) findViewById(R.id.pay_cart_finalfee_txt_value);

			// 按钮
			order_submit_code_btn = (Button) findViewById(R.id.order_submit_code_btn);
			order_submit_btn = (Button) findViewById(R.id.order_submit_btn);

			// 设置点击监听
			order_submit_code_btn.setOnClickListener(this);
			order_submit_btn.setOnClickListener(this);
			order_submit_version_layout.setOnClickListener(this);
			order_submit_timelimit_layout.setOnClickListener(this);
			order_submit_code_layout.setOnClickListener(this);

			imgbtn_back.setOnClickListener(this);
			imgbtn_pay_detail.setOnClickListener(this);

			// 设置刷新监听
			refreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					reloadData();
				}

			});

			// 延迟刷新
			new Handler().postDelayed(new Runnable() {
				public void run() {
					refreshScrollView.setRefreshing();
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "init------错误信息：" + e.toString());
		}
	}

	/**
	 * The flag is raised before the dialog is dismissed, so callbacks that are still pending
	 * become no-ops.
	 */
	public void onDestroy() {
		isDestoryed = true;
		stopProgressDialog();
		super.onDestroy();
	}

	private CustomProgressDialog progressDialog = null;

	/**
	 * Creates the dialog only when none exists, so the message is applied at creation time only. A
	 * second call before stopProgressDialog reuses the same dialog. Every caller passes "".
	 */
	private void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	/**
	 * Dropping the reference makes the next startProgressDialog build a fresh dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Sends the cart load request for the current edition. Its reply comes back to onRequestFinish
	 * as a PayUpdateRequest.
	 */
	private void reloadData() {
		try {
			PayUpdateRequest request = new PayUpdateRequest();
			request.doAsyncRequest(edition, PaySubmitOrderActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "reloadData-----错误信息：" + e.toString());
		}
	}

	/**
	 * Turns the load reply into orderMdl and redraws the screen. edition_items, include_items,
	 * cart_data with its select_months array, and cart_fee are all required: getJSONObject or
	 * getJSONArray throws if any is missing, and the catch then shows the no-data panel.
	 * belong_items may be absent or null. Clearing the two lists on reuse keeps a reload from
	 * adding duplicate rows.
	 */
	private void jsonOrder(JSONObject json) {
		try {
			if (orderMdl == null) {
				orderMdl = new PayOrderMdl();
			} else {
				orderMdl.clearPayTimeList();
				orderMdl.clearPayVerDetail();
			}
			JSONObject edi = json.getJSONObject("edition_items");
			JSONArray ediArr = json.getJSONArray("include_items");
			JSONArray ediBelong = null;
			if (!json.isNull("belong_items"))
				ediBelong = json.getJSONArray("belong_items");

			JSONObject tim = json.getJSONObject("cart_data");
			JSONArray timArr = tim.getJSONArray("select_months");

			JSONObject cartfee = json.getJSONObject("cart_fee");

			// The server's chosen month count becomes the current selection, and "12" is used if
			// the field is absent.
			defaultTimeSelected = tim.optString("month_num", "12");

			// 版本数据
			orderMdl.setPayVerDesc(edi.optString("item_title", "畅享版"));
			// Formats the price as "￥<price>元/年". A missing price gives "￥元/年".
			orderMdl.setPayVerPrice("￥" + edi.optString("item_price", "") + "元/年");

			// 时限数据
			orderMdl.setPayTimeTitle("购买时限");
			orderMdl.setPayTimeValue("");
			orderMdl.setPayTimeNum(0);

			// 优惠券
			orderMdl.setPayCodeTitle("优惠码");
			// orderMdl must already exist here, because clearPromo writes to it. Each load
			// therefore starts with no promo applied.
			clearPromo();
			orderMdl.setPayDiscountNum(0);

			// 费用
			orderMdl.setPayMonthFee(cartfee.optString("month_fee", "0.00"));
			orderMdl.setPayAllMonthFee(cartfee.optString("all_month_fee", "0.00"));
			orderMdl.setPayDiscountPrice(cartfee.optString("discount_price", "0.00"));
			orderMdl.setPayRemainPrice(cartfee.optString("remain_price", "0.00"));
			orderMdl.setPayTotalFee(cartfee.optString("total_fee", "0.00"));
			orderMdl.setPaySmsFee(cartfee.optString("sms_fee", "0.00"));
			orderMdl.setPayFinalFee(cartfee.optString("final_fee", "0.00"));

			// Each include item becomes a title/value row. Each belong item is added after it as a
			// title row whose value is its total fee with a "￥" prefix.
			if (ediArr.length() > 0) {
				for (int i = 0; i < ediArr.length(); i++) {
					JSONObject ediItem = ediArr.getJSONObject(i);
					orderMdl.addPayVerDetailItem(MainApplication.returnMap(ediItem.optString("item_title", ""),
							ediItem.optString("value", "0")));
				}
			}
			if (ediBelong != null && ediBelong.length() > 0) {
				for (int i = 0; i < ediBelong.length(); i++) {
					JSONObject item = ediBelong.getJSONObject(i);
					orderMdl.addPayVerDetailItem(MainApplication.returnMap(item.optString("item_title", ""), "￥"
							+ item.optString("item_total_fee", "0.00")));
				}
			}
			// Each select_months entry is an object whose first key is the month count and whose
			// value is the label, for example {"12": label}. Entries with no keys are skipped.
			// Each call to keys() returns a fresh iterator, so both calls see the same first key.
			// The label of the entry whose key equals defaultTimeSelected becomes the shown time
			// value.
			if (timArr.length() > 0) {
				for (int i = 0; i < timArr.length(); i++) {
					JSONObject timItem = timArr.getJSONObject(i);
					if (timItem.keys().hasNext()) {
						String timkey = timItem.keys().next().toString();
						orderMdl.addPayTimeListItem(MainApplication.returnMap(timkey, timItem.optString(timkey, "")));
						if (defaultTimeSelected.equals(timkey)) {
							orderMdl.setPayTimeValue(timItem.optString(timkey, ""));
						}
					}
				}
			}

			// 填充到布局view上
			addVersionView();
			addTimeLimitView();
			addCartFeeView();

			setViewShowState(true);
		} catch (Exception e) {
			e.printStackTrace();
			setViewShowState(false);
			CLog.e(TAG, "jsonOrder--------错误信息：" + e.toString());
		}
	}

	/**
	 * Rebuilds the plan detail rows from orderMdl's detail list.
	 */
	private void addVersionView() {
		try {
			if (orderMdl != null) {
				// The divider under the header is turned on when the details are expanded,
				// matching the toggle in onClick.
				if (order_submit_version_layout_content.getVisibility() == View.VISIBLE) {
					order_submit_version_img_line.setVisibility(View.VISIBLE);
				}
				// 初始化值
				order_submit_version_txt_name.setText(orderMdl.getPayVerDesc());
				order_submit_version_txt_value.setText(orderMdl.getPayVerPrice());

				// 将原来的所有数据清空
				order_submit_version_layout_content.removeAllViews();
				for (int i = 0; i < orderMdl.getPayVerDetail().size(); i++) {
					View vc1 = LayoutInflater.from(this).inflate(R.layout.pay_cell_item, null);
					TextView key = (TextView) vc1.findViewById(R.id.pay_cell_item_txt_key);
					TextView value = (TextView) vc1.findViewById(R.id.pay_cell_item_txt_value);
					ImageView view = (ImageView) vc1.findViewById(R.id.pay_cell_item_img);
					HorizontalDividShallowLine dividline = (HorizontalDividShallowLine) vc1.findViewById(R.id.pay_cell_divid_line);
					// 设置线条
					if (i != orderMdl.getPayVerDetail().size() - 1) {
						// 不是最后一项
						dividline.setVisibility(View.VISIBLE);
					}
					// 设置权重
					LinearLayout.LayoutParams parm1 = new LinearLayout.LayoutParams(key.getLayoutParams().width,
							key.getLayoutParams().height, 1);
					key.setLayoutParams(parm1);
					LinearLayout.LayoutParams parm2 = new LinearLayout.LayoutParams(value.getLayoutParams().width,
							value.getLayoutParams().height, 1);
					value.setLayoutParams(parm2);
					value.setGravity(Gravity.RIGHT);

					// 赋值
					key.setText(orderMdl.getPayVerDetail().get(i).get("key").toString());
					value.setText(orderMdl.getPayVerDetail().get(i).get("value").toString());
					// 添加控件到布局
					order_submit_version_layout_content.addView(vc1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "addVersionView------错误信息：" + e.toString());
		}
	}

	/**
	 * Rebuilds the month option rows and picks the highlighted one. Each row's container carries
	 * its list index as its tag, which the click handler reads back.
	 */
	private void addTimeLimitView() {
		try {
			if (orderMdl != null) {
				timelimit_selected = -1;
				// 初始化值
				order_submit_timelimit_txt_name.setText(orderMdl.getPayTimeTitle());
				order_submit_timelimit_txt_value.setText(orderMdl.getPayTimeValue());

				// 将原来的所有数据清空
				order_submit_timelimit_layout_content.removeAllViews();
				for (int i = 0; i < orderMdl.getPayTimeList().size(); i++) {
					View vc1 = LayoutInflater.from(this).inflate(R.layout.pay_cell_item, null);
					LinearLayout layout = (LinearLayout) vc1.findViewById(R.id.pay_cell_item_container_layout);
					TextView key = (TextView) vc1.findViewById(R.id.pay_cell_item_txt_key);
					TextView value = (TextView) vc1.findViewById(R.id.pay_cell_item_txt_value);
					ImageView img = (ImageView) vc1.findViewById(R.id.pay_cell_item_img);

					// 清空图标，隐藏值文本
					img.setImageDrawable(null);
					key.setVisibility(View.VISIBLE);
					value.setVisibility(View.GONE);
					img.setVisibility(View.VISIBLE);

					HorizontalDividShallowLine dividline = (HorizontalDividShallowLine) vc1.findViewById(R.id.pay_cell_divid_line);
					// 设置线条
					if (i != orderMdl.getPayTimeList().size() - 1) {
						// 不是最后一项
						dividline.setVisibility(View.VISIBLE);
					}

					// 设置内边距
					layout.setPadding((int) getResources().getDimension(R.dimen.pay_cell_item_margin_left_2), 0,
							(int) getResources().getDimension(R.dimen.pay_cell_item_margin_left_2), 0);
					// 设置权重
					LinearLayout.LayoutParams parm1 = new LinearLayout.LayoutParams(key.getLayoutParams().width,
							key.getLayoutParams().height, 1);
					key.setLayoutParams(parm1);

					// 赋值
					key.setText(orderMdl.getPayTimeList().get(i).get("value").toString());
					layout.setTag(i);

					// 初次有选择的
					if (defaultTimeSelected.equals(orderMdl.getPayTimeList().get(i).get("key").toString())) {
						timelimit_selected = i;
						layout.setBackgroundColor(getResources().getColor(R.color.page_bg_color));
						img.setImageDrawable(getResources().getDrawable(R.drawable.selected));
						order_submit_timelimit_txt_value.setText(orderMdl.getPayTimeList().get(i).get("value")
								.toString());
					}

					// A tap does not move the highlight. It stores the tapped index and key and
					// asks the server for the new fees, and selectMonthFinish moves the highlight
					// only if that request succeeds. If it fails, the old row stays selected.
					layout.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							tempTimelimitSelected = Integer.parseInt(v.getTag().toString());
							tempTimeSelected = orderMdl.getPayTimeList().get(tempTimelimitSelected).get("key")
									.toString();
							selectMonthRequest(tempTimeSelected);
						}

					});
					// 添加控件到布局
					order_submit_timelimit_layout_content.addView(vc1);
				}

				// If no key matched, the first option is used. For example, month_num "12" with
				// option keys "1" and "6" gives index 0. All rows are then restyled so that
				// exactly one shows as selected.
				if (orderMdl.getPayTimeList().size() > 0) {
					if (timelimit_selected == -1) {
						timelimit_selected = 0;
					}
					int count = order_submit_timelimit_layout_content.getChildCount();
					order_submit_timelimit_txt_value.setText(orderMdl.getPayTimeList().get(timelimit_selected)
							.get("value").toString());
					for (int j = 0; j < count; j++) {
						View view = order_submit_timelimit_layout_content.getChildAt(j);
						// 选择
						if (j == timelimit_selected) {
							setTimeLimitView(view, true);
						} else {
							setTimeLimitView(view, false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "addTimeLimitView-------错误信息：" + e.toString());
		}
	}

	/**
	 * Marks one month row as selected (page background color and check image) or unselected
	 * (transparent background and no image).
	 */
	private void setTimeLimitView(View view, boolean selected) {
		try {
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.pay_cell_item_container_layout);
			ImageView img = (ImageView) view.findViewById(R.id.pay_cell_item_img);
			if (selected) {
				ll.setBackgroundColor(getResources().getColor(R.color.page_bg_color));
				img.setImageDrawable(getResources().getDrawable(R.drawable.selected));
			} else {
				ll.setBackgroundColor(getResources().getColor(R.color.transparent));
				img.setImageDrawable(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setTimeLimitView---------错误信息：" + e.toString());
		}
	}

	/**
	 * Drops an applied promo code: the order no longer uses it and the code row shows "无" again.
	 */
	private void clearPromo() {
		orderMdl.setPayCodeValue("无");
		orderMdl.setIsUsedPromo(false);
		order_submit_code_txt_value.setText(orderMdl.getPayCodeValue());
		order_submit_code_txt_tip.setVisibility(View.GONE);
	}

	/**
	 * Shows the result of a successful promo check. It sets the tip, the applied code and the new
	 * final fee, and empties the input box. The other fee rows keep their values.
	 */
	private void setTimeLimitView() {
		try {
			order_submit_code_txt_tip.setVisibility(View.VISIBLE);
			order_submit_code_txt_tip.setText(orderMdl.getPayPromoTip());

			order_submit_code_txt_value.setText(orderMdl.getPayCodeValue());

			order_submit_code_edit.setText("");
			order_submit_code_edit.clearFocus();

			pay_cart_finalfee_txt_value.setText("￥" + orderMdl.getPayFinalFee());
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setTimeLimitView-------错误信息：" + e.toString());
		}
	}

	/**
	 * Writes four fee rows from orderMdl. The promo fee row is not filled here.
	 */
	private void addCartFeeView() {
		try {
			if (orderMdl != null) {
				// 填充数据到textview中
				pay_cart_allmonthfee_txt_value.setText("￥" + orderMdl.getPayAllMonthFee());
				pay_cart_discountfee_txt_value.setText("￥" + orderMdl.getPayDiscountPrice());
				pay_cart_remainfee_txt_value.setText("￥" + orderMdl.getPayRemainPrice());
				pay_cart_finalfee_txt_value.setText("￥" + orderMdl.getPayFinalFee());
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "addCartFeeView-------错误信息：" + e.toString());
		}
	}

	/**
	 * Makes a selection final. The header label and defaultTimeSelected change together, so later
	 * promo checks and submits use the new month. selectedid must be a valid list index, or get
	 * throws, and the exception is caught in selectMonthFinish.
	 */
	private void setTimeListView(int selectedid) {
		timelimit_selected = selectedid;
		int count = order_submit_timelimit_layout_content.getChildCount();
		order_submit_timelimit_txt_value.setText(orderMdl.getPayTimeList().get(timelimit_selected).get("value")
				.toString());
		defaultTimeSelected = orderMdl.getPayTimeList().get(timelimit_selected).get("key").toString();
		for (int j = 0; j < count; j++) {
			View view = order_submit_timelimit_layout_content.getChildAt(j);
			// 选择
			if (j == selectedid) {
				setTimeLimitView(view, true);
			} else {
				setTimeLimitView(view, false);
			}
		}
	}

	/**
	 * Sends each click to its action by view id.
	 */
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.imgbtn_pay_detail:

				Intent intent = new Intent(PaySubmitOrderActivity.this,PayHistoryListActivity.class);
				startActivity(intent);
				finish();

				break;
			case R.id.imgBtn_pay_submit_back:

				finish();

				break;
			case R.id.order_submit_version_layout:

				// The version header toggles its content and divider together. The timelimit and
				// code headers instead swap their arrow between down and up.
				if (order_submit_version_layout_content.getVisibility() == View.VISIBLE) {
					order_submit_version_layout_content.setVisibility(View.GONE);
					order_submit_version_img_line.setVisibility(View.GONE);
				} else {
					order_submit_version_layout_content.setVisibility(View.VISIBLE);
					order_submit_version_img_line.setVisibility(View.VISIBLE);
				}

				break;
			case R.id.order_submit_timelimit_layout:

				if (order_submit_timelimit_layout_content.getVisibility() == View.VISIBLE) {
					order_submit_timelimit_layout_content.setVisibility(View.GONE);
					order_submit_timelimit_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_1));
				} else {
					order_submit_timelimit_layout_content.setVisibility(View.VISIBLE);
					order_submit_timelimit_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_1));
				}

				break;
			case R.id.order_submit_code_layout:

				if (order_submit_code_layout_content.getVisibility() == View.VISIBLE) {
					order_submit_code_layout_content.setVisibility(View.GONE);
					order_submit_code_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_1));
				} else {
					order_submit_code_layout_content.setVisibility(View.VISIBLE);
					order_submit_code_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_1));
				}

				break;
			case R.id.order_submit_code_btn:

				promoCodeOnClick();

				break;
			case R.id.order_submit_btn:

				submitOrder();

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onClick------错误信息：" + e.toString());
		}
	}

	/**
	 * A blank or whitespace-only code shows a toast and sends nothing. Otherwise the trimmed code
	 * is validated against the currently selected month.
	 */
	private void promoCodeOnClick() {
		try {
			if (order_submit_code_edit.getText().toString().trim().length() <= 0) {
				MainApplication.getInstance().mToast.showLongToast(getResources().getString(R.string.promo_code_tip));
			} else {
				String promo = order_submit_code_edit.getText().toString().trim();
				String monthnum = defaultTimeSelected;
				promoRequest(monthnum, promo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "promoCodeOnClick-------错误信息：" + e.toString());
		}
	}

	/**
	 * Sends the current edition and month. The promo flag is "1" with the stored code only when a
	 * promo was accepted, and "0" with an empty code otherwise.
	 */
	private void submitOrder() {
		PayCartRequest request = new PayCartRequest();
		request.doAsyncRequest(edition, defaultTimeSelected, orderMdl.getIsUsedPromo()?"1":"0",
				orderMdl.getIsUsedPromo()?orderMdl.getPayCodeValue():"", this);

		startProgressDialog("");
	}

	/**
	 * The progress dialog opened here is closed in onRequestFinish when any reply arrives.
	 */
	private void promoRequest(String monthnum, String promo) {
		PayValidatePromoCodeRequest request = new PayValidatePromoCodeRequest();
		request.doAsyncRequest(promo, monthnum, PaySubmitOrderActivity.this);

		startProgressDialog("");
	}

	/**
	 * Asks for the fees of another month count. The reply is handled in selectMonthFinish.
	 */
	private void selectMonthRequest(String monthnum) {
		PayCartSelectMonthRequest request = new PayCartSelectMonthRequest();
		request.doAsyncRequest(monthnum, PaySubmitOrderActivity.this);

		startProgressDialog("");
	}

	/**
	 * Here the reply's response object holds the fee fields directly, not under cart_fee. The
	 * promo is cleared because the fees were worked out again for the new month, so a code
	 * accepted for the old month is not submitted with the new one.
	 */
	private void selectMonthFinish(JSONObject json) {
		try {
			orderMdl.setPayAllMonthFee(json.optString("all_month_fee", "0.00"));
			orderMdl.setPayDiscountPrice(json.optString("discount_price", "0.00"));
			orderMdl.setPayRemainPrice(json.optString("remain_price", "0.00"));
			orderMdl.setPayTotalFee(json.optString("total_fee", "0.00"));
			orderMdl.setPaySmsFee(json.optString("sms_fee", "0.00"));
			orderMdl.setPayFinalFee(json.optString("final_fee", "0.00"));
			clearPromo();

			// 填充数据
			setTimeListView(tempTimelimitSelected);
			addCartFeeView();
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "selectMonthFinish-------错误信息：" + e.toString());
		}

	}

	/**
	 * Shows either the content or the no-data panel, never both.
	 */
	private void setViewShowState(boolean show) {
		if (show) {
			scroll_view_layout_container.setVisibility(View.VISIBLE);
			pay_order_layout_nodata.setVisibility(View.GONE);
		} else {
			scroll_view_layout_container.setVisibility(View.GONE);
			pay_order_layout_nodata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every reply first stops the refresh animation and the progress dialog, so neither stays
	 * stuck on failure. State 9999 shows the reply's message as a toast for any request type.
	 * Other replies are matched by exact request class, and state 200 is the success case for
	 * each.
	 */
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		try {
			if (!isDestoryed) {
				// 刷新完成
				refreshScrollView.onRefreshComplete();
				stopProgressDialog();

				if (state == 9999) {
					CLog.v(TAG, "onRequestFinish--------state:9999------message:" + result.getString("message"));
					MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
				} else if (request.getClass() == PayUpdateRequest.class) {
					if (state == 200) {
						JSONObject json = result.getJSONObject("response");

						jsonOrder(json);
					} else {
						// A failed load hides the content and shows the no-data panel.
						setViewShowState(false);
					}
				} else if (request.getClass() == PayValidatePromoCodeRequest.class) {
					if (state == 200) {
						JSONObject json = result.getJSONObject("response");
						String error = json.getString("error");
						String promofee = json.optString("promo_fee", "0.00");
						// 优惠券的信息提示
						orderMdl.setPayPromoTip(error);
						// 最终支付应付
						orderMdl.setPayFinalFee(promofee);
						// 选择优惠券了
						orderMdl.setIsUsedPromo(true);
						// 激活码值
						orderMdl.setPayCodeValue(order_submit_code_edit.getText().toString());
						// 填充数据
						setTimeLimitView();
					} else {
						String msg = result.getString("message");

						MainApplication.getInstance().mToast.showLongToast(msg);
					}
				} else if (request.getClass() == PayCartSelectMonthRequest.class) {
					// A failed month change does nothing, so the earlier selection and fees remain
					// in effect.
					if (state == 200) {
						JSONObject json = result.getJSONObject("response");
						selectMonthFinish(json);
					}
				} else if (request.getClass() == PayCartRequest.class) {
					// The order reply only produces a success or failure toast. The screen stays
					// open either way.
					if (state == 200) {
						MainApplication.getInstance().mToast.showLongToast("订单提交成功！");
					} else {
						MainApplication.getInstance().mToast.showLongToast("订单提交失败！");
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish-------错误信息：" + e.toString());
		}
	}

}
