/*
 * Shows the user's purchase history as a pull-to-refresh list. init wires the back button, the
 * list and the refresh listener, then waits 500 ms and puts the list into refreshing state.
 * onRefresh calls reloadData, which sends the list request and creates the adapter once. The reply
 * comes back through onRequestFinish; if the activity is still alive and the status is 200, the
 * response array goes to handleHistoryList, which rebuilds the adapter's rows. Tapping a row whose
 * detail flag is true opens PayOrderDetailActivity with that row's pur_id.
 */
package com.dorbelor.mobile.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.PayPurchaseHistoryListRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;
import com.dorbelor.mobile.util.BaseActivity;
import com.dorbelor.mobile.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史订单列表
 */
public class PayHistoryListActivity extends BaseActivity implements
		RequestCallback, View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private final static String TAG = "PayHistoryListActivity";
	/**
	 * Set in onDestroy and checked in onRequestFinish, so a reply that arrives after the screen is
	 * gone does not touch its views.
	 */
	private boolean isDestroyed = false;
	private ImageButton imgbtn_pay_hislist_back;
	private PullToRefreshListView orderRefreshListView;
	private ListView orderListview;
	/**
	 * Created by the first reloadData and kept for the life of the activity; later reloads refill
	 * this same instance.
	 */
	private OrderListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_history_list);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		try {
			imgbtn_pay_hislist_back = (ImageButton) findViewById(R.id.imgbtn_pay_hislist_back);
			imgbtn_pay_hislist_back.setOnClickListener(this);
			orderRefreshListView = (PullToRefreshListView) findViewById(R.id.orderRefreshListView);
			orderRefreshListView.setOnRefreshListener(this);
			// Only pulls from the top are enabled, and that is the one mode onRefresh reacts to.
			orderRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			orderListview = orderRefreshListView.getRefreshableView();
			orderListview.setOnItemClickListener(this);

			// A bare ImageView serves as the list's empty view. reloadData clears its image while
			// loading, and handleHistoryList sets the no-data image when nothing came back, so a
			// picture appears only after an empty or failed load.
			ImageView cloudView = new ImageView(this);
			cloudView.setScaleType(ImageView.ScaleType.CENTER);
			orderListview.setEmptyView(cloudView);
			// No request is sent from init. After 500 ms the widget is only put into refreshing
			// state, and reloadData runs from onRefresh.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					orderRefreshListView.setRefreshing();
				}

			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "init-------错误信息：" + e.toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This only sets the flag; a request already in flight is not cancelled, and its callback
		// is ignored.
		isDestroyed = true;
	}

	/**
	 * 重新加载历史订单列表
	 */
	private void reloadData() {
		PayPurchaseHistoryListRequest request = new PayPurchaseHistoryListRequest();
		request.doAsyncRequest(this);
		// Each pull sends a fresh request, whose reply reaches onRequestFinish. Clearing the empty
		// view's bitmap hides the no-data picture while that request is pending.
		if (adapter == null) {
			adapter = new OrderListAdapter(this);
			orderListview.setAdapter(adapter);
		}
		((ImageView) orderListview.getEmptyView()).setImageBitmap(null);
	}

	/**
	 * 初始化我的订单列表
	 */
	private void handleHistoryList(JSONArray jsonArr) {
		try {
			// Rows are cleared first, so each reply replaces the list instead of appending to it.
			// Every key except have_detail is required; a missing one jumps to the catch, which
			// sets the no-data image.
			adapter.clearList();
			if (jsonArr.length() > 0) {
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject item = jsonArr.getJSONObject(i);
					// have_detail defaults to false, so rows from replies without it cannot be
					// opened. The adapter stores it under the key has_detail, which onItemClick
					// reads.
					adapter.addItem(
							item.getString("pur_id"),
							item.getLong("pur_time"),
							item.getString("final_price"),
							item.getString("pay_status"),
							item.getString("pay_status_str"),
							item.optBoolean("have_detail", false)
									);
				}
				adapter.notifyDataSetChanged();
			} else {
				// With an empty array the cleared list is redrawn and the empty view gets the
				// no-data image; a reply of [] leaves zero rows and shows that picture.
				adapter.notifyDataSetChanged();
				((ImageView) orderListview.getEmptyView())
						.setImageResource(R.drawable.nodata);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "handleHistoryList-------错误信息：" + e.toString());
			((ImageView) orderListview.getEmptyView())
					.setImageResource(R.drawable.nodata);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.imgbtn_pay_hislist_back:
				// Only the back button is handled; any other view id falls through and does
				// nothing.
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onClick-------错误信息：" + e.toString());
		}
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result,
			int status) {
		try {
			if (!isDestroyed) {
				// The refresh indicator is stopped for every reply, success or not, before the
				// status is examined.
				orderRefreshListView.onRefreshComplete();
				// Status 9999 is handled before the request-type check: its message is shown as a
				// short toast and the list is left as it was.
				if (status == 9999) {
					MainApplication.getInstance().mToast.showShortToast(result
							.getString("message"));
				} else {
					// This is an exact class match, so a subclass would not be handled. On 200 the
					// "response" array replaces the rows; any other status shows the server
					// message as a long toast.
					if (request.getClass() == PayPurchaseHistoryListRequest.class) {
						if (status == 200) {
							JSONArray arr = result.getJSONArray("response");
							handleHistoryList(arr);
						} else {
							MainApplication.getInstance().mToast
									.showLongToast(result.getString("message"));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish-------错误信息：" + e.toString());
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The mode was fixed to PULL_FROM_START in init, so every refresh that reaches here
		// reloads.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			reloadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {
		try {
			// The adapter's items are the maps built by addItem, hence the unchecked cast.
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) parent
					.getAdapter().getItem(pos);
			// The stored Boolean is unboxed; rows whose flag is false are ignored.
			boolean hasdetail = (Boolean)item.get("has_detail");
			if (!hasdetail) {
				return;
			}
			Intent intent = new Intent(this, PayOrderDetailActivity.class);
			// pur_id is passed as a string extra under the same key that PayOrderDetailActivity
			// reads to fetch that order.
			intent.putExtra("pur_id", item.get("pur_id").toString());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onItemClick------错误信息：" + e.toString());
		}
	}

	/**
	 * 我的订单适配器类
	 * 
	 */
	public class OrderListAdapter extends BaseAdapter {

		/**
		 * Holds one map per order, keyed pur_id, pur_time, final_price, pay_status, pay_status_str
		 * and has_detail. Position in this list is both the row position and the item id.
		 */
		private List<Map<String, Object>> listData = null;
		private Context mContext = null;
		/**
		 * Holder of the row currently being bound. It is reassigned on each getView call, while
		 * each row keeps its own holder in its view tag.
		 */
		private ViewHolder mHolder;

		public OrderListAdapter(Context context) {
			mContext = context;
			listData = new ArrayList<Map<String, Object>>();
		}

		/**
		 * pur_time is kept as a long and turned into text only in getView.
		 */
		public void addItem(String purid, long purtime, String finalprice,
				String paystatus, String paystatusstr, boolean hasdetail) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pur_id", purid);
			map.put("pur_time", purtime);
			map.put("final_price", finalprice);
			map.put("pay_status", paystatus);
			map.put("pay_status_str", paystatusstr);
			map.put("has_detail", hasdetail);
			listData.add(map);
		}

		public void clearList() {
			listData.clear();
		}

		/**
		 * The old list is emptied, and then the given list object itself becomes the backing
		 * store, so later addItem or clearList calls change the caller's list.
		 */
		public void setListData(List<Map<String, Object>> list) {
			listData.clear();
			this.listData = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int pos) {
			return listData.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			try {
				// A new row is inflated and its TextViews cached in a holder only when no recycled
				// view is offered; a recycled row reuses the holder from its tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.pay_history_list_item, parent, false);
					mHolder = new ViewHolder();
					mHolder.pay_history_item_txt_ordertime = (TextView) convertView
							.findViewById(R.id.pay_history_item_txt_ordertime);
					mHolder.pay_history_item_txt_ordernum = (TextView) convertView
							.findViewById(R.id.pay_history_item_txt_ordernum);
					mHolder.pay_history_item_txt_orderstate = (TextView) convertView
							.findViewById(R.id.pay_history_item_txt_orderstate);
					mHolder.pay_history_item_txt_finalfee = (TextView) convertView
							.findViewById(R.id.pay_history_item_txt_finalfee);
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}
				// A null value in any field throws from toString; the catch logs it and the row is
				// returned as far as it was filled. For pur_time 1500, the text "1500000" is
				// handed to the formatter.
				Map<String, Object> item = (Map<String, Object>) listData
						.get(pos);
				// 秒级时间戳补成毫秒
				mHolder.pay_history_item_txt_ordertime
						.setText(DateTimeUtil.getStringToDateTime(item.get(
								"pur_time").toString() + "000"));
				mHolder.pay_history_item_txt_ordernum.setText(item.get("pur_id")
						.toString());
				mHolder.pay_history_item_txt_orderstate
						.setText(item.get("pay_status_str").toString());
				// The price is shown as received after a ￥ sign; final_price "30.00" displays as
				// ￥30.00.
				mHolder.pay_history_item_txt_finalfee.setText("￥"
						+ item.get("final_price").toString());
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "getView------错误信息：" + e.toString());
			}
			// convertView is returned even when binding failed, so the list always gets a view
			// back.
			return convertView;
		}

		/**
		 * Caches the four TextViews of one row so that recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView pay_history_item_txt_ordertime;
			TextView pay_history_item_txt_ordernum;
			TextView pay_history_item_txt_orderstate;
			TextView pay_history_item_txt_finalfee;
		}
	}
}
