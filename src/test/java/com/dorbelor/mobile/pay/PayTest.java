/*
 * Tests the pay screens against the reset replacement server. pay logs in and starts the plans
 * screen directly. order presses the plan button and returns the order screen once its content is
 * visible. chooseMonths clicks the period row whose text matches the label, and openRow opens an
 * order's detail from the history list by its pur_id. Fees are checked as the shown texts that the
 * server computed for each period and code.
 */
package com.dorbelor.mobile.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.ui.pay.PayActivity;
import com.dorbelor.mobile.ui.pay.PayHistoryListActivity;
import com.dorbelor.mobile.ui.pay.PayOrderDetailActivity;
import com.dorbelor.mobile.ui.pay.PaySubmitOrderActivity;
import com.dorbelor.mobile.ui.pay.SeniorFragment;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;

import stubserver.MonitorApiServer;

/** The plans, the order with months and promo codes, the purchase history and an order's detail. */
@RunWith(AppTestRunner.class)
public class PayTest {

	@Before
	public void freshServer() {
		// The order ids and history these tests expect come from server state, so each test starts
		// from a reset server.
		MonitorApiServer.shared().reset();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in and starts the pay screen as Android would (the User tab's entry stays hidden). */
	private static PayActivity pay() throws Exception {
		Activity main = AppDriver.login("demo@example.com", "demo123");
		// Starts the plans activity from an explicit intent, because no visible entry leads to it.
		return (PayActivity) AppDriver.start(new Intent(main, PayActivity.class));
	}

	/** The plan page's button opens the order for its plan; returns it once loaded. */
	private static PaySubmitOrderActivity order(PayActivity pay) throws Exception {
		// The plan button is filled in after the plan answer arrives, so the test waits for its
		// click listener too and not just for the view.
		AppDriver.waitFor(() -> pay.findViewById(R.id.pay_cell_btn) != null && pay.findViewById(R.id.pay_cell_btn).hasOnClickListeners());
		pay.findViewById(R.id.pay_cell_btn).performClick();
		PaySubmitOrderActivity order = AppDriver.follow(PaySubmitOrderActivity.class);
		// The container becomes visible once the order data has loaded.
		AppDriver.waitFor(() -> order.findViewById(R.id.scroll_view_layout_container).getVisibility() == View.VISIBLE);
		return order;
	}

	private static void chooseMonths(PaySubmitOrderActivity order, String label) {
		ViewGroup rows = (ViewGroup) order.findViewById(R.id.order_submit_timelimit_layout_content);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// texts ends each text with a newline, hence the trim before the exact match with
			// labels such as 6个月.
			if (AppDriver.texts(rows.getChildAt(i)).trim().equals(label)) {
				rows.getChildAt(i).findViewById(R.id.pay_cell_item_container_layout).performClick();
			}
		}
	}

	/** Opens the history row of the order. */
	private static PayOrderDetailActivity openRow(PayHistoryListActivity history, String purId) throws Exception {
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.orderRefreshListView)).getRefreshableView();
		// The pull list puts header views in the adapter, so this waits for a count above the
		// header count, meaning at least one data row.
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
			Object row = list.getAdapter().getItem(pos);
			// Adapter items are maps keyed by pur_id. Header items are not maps and are skipped.
			if (row instanceof Map && purId.equals(((Map<?, ?>) row).get("pur_id"))) {
				assertTrue(AppDriver.texts(list.getAdapter().getView(pos, null, list)).contains("未支付"));
				list.performItemClick(null, pos, pos);
			}
		}
		PayOrderDetailActivity detail = AppDriver.follow(PayOrderDetailActivity.class);
		AppDriver.waitFor(() -> detail.findViewById(R.id.order_detail_layout_container).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void plansPageShowsTheServersPlanAndLeavesTheActivityList() throws Exception {
		Activity main = AppDriver.login("demo@example.com", "demo123");
		// Kept as a controller so the test can later pause, stop and destroy the activity itself.
		ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class, new Intent(main, PayActivity.class)).setup();
		PayActivity pay = c.get();
		AppDriver.waitFor(() -> AppDriver.texts(pay.findViewById(R.id.tab_content)).contains("高级版：多机房业务的深度监控"));
		RadioGroup tabs = (RadioGroup) pay.findViewById(R.id.tabs_rg);
		assertEquals(1, tabs.getChildCount());
		assertEquals("高级版", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertTrue(pay.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof SeniorFragment);
		String shown = AppDriver.texts(pay.findViewById(R.id.tab_content));
		// The plan costs 1188.00 per year. The order defaults to 1年 at 1009.80, which is 1188.00
		// less 178.20.
		assertTrue(shown, shown.contains("￥1188.00/年") && shown.contains("1000条/月") && shown.contains("升级"));

		PaySubmitOrderActivity order = order(pay);
		assertEquals("premium", order.getIntent().getStringExtra("plan"));
		assertEquals("1年", text(order, R.id.order_submit_timelimit_txt_value));
		assertEquals("￥1009.80", text(order, R.id.pay_cart_finalfee_txt_value));

		// The activity is in the application's activityList while alive and leaves it once
		// destroyed.
		assertTrue(MainApplication.getInstance().activityList.contains(pay));
		c.pause().stop().destroy();
		assertFalse(MainApplication.getInstance().activityList.contains(pay));
	}

	@Test
	public void sixMonthsShowTheFeeTheServerComputed() throws Exception {
		PaySubmitOrderActivity order = order(pay());
		chooseMonths(order, "6个月");
		// Six months list 594.00 with 29.70 off, giving 564.30.
		AppDriver.waitFor(() -> text(order, R.id.pay_cart_finalfee_txt_value).equals("￥564.30"));
		assertEquals("￥594.00", text(order, R.id.pay_cart_allmonthfee_txt_value));
		assertEquals("￥29.70", text(order, R.id.pay_cart_discountfee_txt_value));
		assertEquals("6个月", text(order, R.id.order_submit_timelimit_txt_value));
	}

	@Test
	public void aValidPromoCodeLowersTheFinalFeeAndOthersAreRefused() throws Exception {
		PaySubmitOrderActivity order = order(pay());
		EditText code = (EditText) order.findViewById(R.id.order_submit_code_edit);
		View apply = order.findViewById(R.id.order_submit_code_btn);
		apply.performClick();
		// An empty code is refused at once with a toast, before any answer is awaited.
		assertEquals(order.getString(R.string.promo_code_tip), ShadowToast.getTextOfLatestToast());

		code.setText("NOSUCHCODE");
		apply.performClick();
		// An unknown code gets the server's refusal and leaves the 1009.80 fee unchanged.
		AppDriver.waitFor(() -> "优惠码不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("￥1009.80", text(order, R.id.pay_cart_finalfee_txt_value));

		chooseMonths(order, "6个月");
		AppDriver.waitFor(() -> text(order, R.id.pay_cart_finalfee_txt_value).equals("￥564.30"));
		code.setText("SUMMER20");
		apply.performClick();
		// SUMMER20 takes 112.86 off the six-month 564.30, giving 451.44, which is 20% off.
		AppDriver.waitFor(() -> text(order, R.id.pay_cart_finalfee_txt_value).equals("￥451.44"));
		assertEquals("SUMMER20", text(order, R.id.order_submit_code_txt_value));
		assertEquals("优惠码可用，已优惠￥112.86", text(order, R.id.order_submit_code_txt_tip));

		// Another period is priced without the code, so the code no longer shows as applied.
		chooseMonths(order, "1年");
		// Going back to 1年 restores 1009.80, the code shows 无 and the tip is hidden.
		AppDriver.waitFor(() -> text(order, R.id.pay_cart_finalfee_txt_value).equals("￥1009.80"));
		assertEquals("无", text(order, R.id.order_submit_code_txt_value));
		assertEquals(View.GONE, order.findViewById(R.id.order_submit_code_txt_tip).getVisibility());
	}

	@Test
	public void aSubmittedOrderIsInTheHistoryUnpaidAndItsDetailOpens() throws Exception {
		PaySubmitOrderActivity order = order(pay());
		order.findViewById(R.id.order_submit_btn).performClick();
		AppDriver.waitFor(() -> "订单提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		order.findViewById(R.id.imgbtn_pay_detail).performClick();
		// The order submitted here appears as P100003 and is checked as unpaid both in its history
		// row and in its detail.
		PayOrderDetailActivity detail = openRow(AppDriver.follow(PayHistoryListActivity.class), "P100003");
		assertEquals("P100003", text(detail, R.id.order_detail_txt_order_id));
		assertEquals("未支付", text(detail, R.id.order_detail_txt_order_state));
		// The detail gives the period as 12 months and the same 1009.80 as the order screen.
		assertEquals("12", text(detail, R.id.order_detail_timelimit_txt_value));
		assertEquals("￥1009.80", text(detail, R.id.pay_detail_finalfee_txt_value));
	}

	@Test
	public void theDetailsBackButtonClosesItAndItsPayButtonDoesNothing() throws Exception {
		PayActivity pay = pay();
		pay.findViewById(R.id.imgbtn_pay_detail).performClick();
		PayOrderDetailActivity detail = openRow(AppDriver.follow(PayHistoryListActivity.class), "P100002");
		// P100002 is an order already on the server, shown at 69.00.
		assertEquals("￥69.00", text(detail, R.id.pay_detail_finalfee_txt_value));

		detail.findViewById(R.id.order_detail_btn_pay).performClick();
		// The pay button neither closes the detail nor starts any activity. Only the back button
		// finishes it.
		assertFalse(detail.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		detail.findViewById(R.id.imgBtn_order_detail_back).performClick();
		assertTrue(detail.isFinishing());
	}
}
