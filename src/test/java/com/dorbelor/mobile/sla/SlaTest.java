/*
 * Tests for a site's SLA report, reached as a user would: log in, open ProjectActivity with the
 * site's id and name, and press its SLA button. open waits until either the content layout or the
 * no-data layout shows, so it works for sites with and without data. month builds the period label
 * the screen shows, and pick spins a dialog wheel to a wanted number. The tests cover the current
 * month's figures, switching to last month through the year, quarter and month wheels, a refresh
 * keeping that choice, the no-data text, and the share chooser.
 */
package com.dorbelor.mobile.sla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.ui.SlaActivity;
import com.dorbelor.mobile.ui.project.ProjectActivity;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;
import com.dorbelor.mobile.ui.widget.WheelView;

import stubserver.MonitorApiServer;

/** A site's SLA report, its period picker, refresh and share. */
@RunWith(AppTestRunner.class)
public class SlaTest {

	@Before
	public void freshServer() {
		MonitorApiServer.shared().reset();
	}

	/** Logs in, opens the site's screen as the Home favourites do, and its SLA button's report. */
	private static SlaActivity open(String projectId, String projectName) throws Exception {
		AppDriver.login("demo@example.com", "demo123");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class);
		i.putExtra(ProjectActivity.PROJECT_ID, projectId);
		i.putExtra(ProjectActivity.PROJECT_NAME, projectName);
		AppDriver.start(i).findViewById(R.id.imgbtn_sla).performClick();
		SlaActivity sla = AppDriver.follow(SlaActivity.class);
		// Site 104 has no data, so waiting for the content layout alone would never end for it.
		AppDriver.waitFor(() -> sla.findViewById(R.id.sla_content_layout).isShown() || sla.findViewById(R.id.sla_nodata_layout).isShown());
		return sla;
	}

	private static String text(SlaActivity sla, int id) {
		return ((TextView) sla.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the label as year, 年, two spaces, 1-based month, 月. For example, monthsAgo 1 in
	 * January moves to December of the year before and gives that year with 12月.
	 */
	private static String month(int monthsAgo) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -monthsAgo);
		return c.get(Calendar.YEAR) + "年  " + (c.get(Calendar.MONTH) + 1) + "月";
	}

	private static void pick(WheelView wheel, int num) {
		// Setting indexes 0, 1, 2 and so on in turn until the selected item's number equals num
		// relies on num being among the wheel's items.
		for (int i = 0; wheel.getSeletedItem().getItemNum() != num; i++) {
			wheel.setSeletion(i);
		}
	}

	@Test
	public void reportShowsThisMonthsUptimeAndStars() throws Exception {
		SlaActivity sla = open("101", "公司官网");
		assertEquals("公司官网", text(sla, R.id.sla_txt_title));
		assertEquals(month(0), text(sla, R.id.sla_txt_time));
		assertEquals("100.00%", text(sla, R.id.sla_txt_uprate));
		assertEquals("0", text(sla, R.id.sla_txt_fault_count));
		assertEquals(5, (int) ((RatingBar) sla.findViewById(R.id.sla_rating_bar)).getRating());
		assertEquals(View.GONE, sla.findViewById(R.id.sla_txt_star_none).getVisibility());
	}

	@Test
	public void pickingLastMonthReloadsItsFiguresAndRefreshKeepsIt() throws Exception {
		SlaActivity sla = open("101", "公司官网");
		sla.findViewById(R.id.sla_txt_time).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		pick((WheelView) dlg.findViewById(R.id.wv_year), c.get(Calendar.YEAR));
		// The quarter comes from the zero-based month. For example, May is month 4, 4/3 is 1, plus
		// 1 gives quarter 2.
		pick((WheelView) dlg.findViewById(R.id.wv_quarter), c.get(Calendar.MONTH) / 3 + 1);
		pick((WheelView) dlg.findViewById(R.id.wv_month), c.get(Calendar.MONTH) + 1);
		dlg.findViewById(R.id.btn_sla_select_time).performClick();
		// A fault count of 2 marks the previous month's figures as loaded. The current month shows
		// 0.
		AppDriver.waitFor(() -> text(sla, R.id.sla_txt_fault_count).equals("2"));
		assertEquals(month(1), text(sla, R.id.sla_txt_time));
		assertEquals("1小时55分钟", text(sla, R.id.sla_txt_fault_time));
		// Only the leading digits of the uptime are checked.
		assertTrue(text(sla, R.id.sla_txt_uprate), text(sla, R.id.sla_txt_uprate).startsWith("99.7"));
		assertEquals(4, (int) ((RatingBar) sla.findViewById(R.id.sla_rating_bar)).getRating());

		PullToRefreshScrollView refresh = (PullToRefreshScrollView) sla.findViewById(R.id.refreshScrollView);
		// A refresh must reload the chosen period: the label and fault count stay at last month's
		// values afterwards.
		refresh.setRefreshing();
		AppDriver.waitFor(() -> !refresh.isRefreshing());
		assertEquals(month(1), text(sla, R.id.sla_txt_time));
		assertEquals("2", text(sla, R.id.sla_txt_fault_count));
	}

	@Test
	public void aPeriodWithoutDataShowsTheServersText() throws Exception {
		SlaActivity sla = open("104", "线路追踪");
		assertEquals(View.VISIBLE, sla.findViewById(R.id.sla_nodata_layout).getVisibility());
		assertEquals(View.GONE, sla.findViewById(R.id.sla_content_layout).getVisibility());
		// The no-data message is the text returned for that period, shown as is.
		assertEquals("本月暂无数据", text(sla, R.id.sla_nodata_txt));
	}

	@Test
	public void shareStartsTheChooserWithTheReportText() throws Exception {
		SlaActivity sla = open("101", "公司官网");
		sla.findViewById(R.id.imgbtn_sla_share).performClick();
		Intent i;
		// Started activities are queued, so this drains them until a chooser intent turns up or
		// the queue is empty.
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (i != null && !Intent.ACTION_CHOOSER.equals(i.getAction()));
		// The chooser wraps the actual share intent in EXTRA_INTENT, and the report text is that
		// intent's EXTRA_TEXT.
		String shared = ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.startsWith(text(sla, R.id.sla_res_txt)));
		assertTrue(shared, shared.contains("公司官网") && shared.contains("可用率100.00%"));
	}
}
