/*
 * Tests the main screen's alarm tab against the shared replacement server, which is reset before
 * each test. Each test logs in, opens the tab with openTab and reads the list only through its
 * adapter. row renders a fresh row view and collects its shown texts, find searches those texts,
 * and resOf reports which drawable resource an image was created from. pullUp drags a finger up to
 * load the next page, and pick drives the date dialog. The package-private static helpers are also
 * used by LiebaoAlarmTabTest.
 */
package com.dorbelor.mobile.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.ui.DatePickDialog;
import com.dorbelor.mobile.ui.MainActivity;
import com.dorbelor.mobile.ui.project.ProjectMonitorListActivity;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;

import stubserver.MonitorApiServer;

/** The alarm tab's list of the last 7 days, its next page, its date filter and an opened alarm. */
@RunWith(AppTestRunner.class)
public class AlarmTabTest {
	/**
	 * Milliseconds in a day. day(6 * DAY) is six days back, so the range day(6 * DAY) to day(0)
	 * spans seven calendar days including today.
	 */
	private static final long DAY = 86400000L;

	@Before
	public void freshServer() {
		// AppTestRunner shares one server across the JVM, so it is reset here to keep one test's
		// changes from reaching the next.
		MonitorApiServer.shared().reset();
	}

	/** The shown texts of row i, as the list's adapter draws it. */
	static String row(ListView list, int i) {
		// A null convertView makes the adapter build a new view each call, so any row can be read
		// whether or not it is on screen.
		return AppDriver.texts(list.getAdapter().getView(i, null, list));
	}

	/** The first row showing the text, or -1. */
	static int find(ListView list, String text) {
		// The adapter check is part of the loop condition, so a list with no adapter yet gives -1
		// rather than failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (row(list, i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static int count(ListView list) {
		// Gives 0 before the fragment sets an adapter, so waitFor(count > 0) can poll from the
		// start.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static int resOf(View row, int imageId) {
		ImageView v = (ImageView) row.findViewById(imageId);
		// The img_search icon is read from the view's background and every other image from its
		// drawable. The resource id it was created from is compared with R.drawable ids.
		return shadowOf(imageId == R.id.img_search ? v.getBackground() : v.getDrawable()).getCreatedFromResId();
	}

	/** Scrolls to the end of the list and pulls it up as a finger would. */
	static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Selects the last row so the list sits at its end before the gesture, then settles so the
		// scroll and layout take effect.
		list.setSelection(count(list) - 1);
		AppDriver.settle(200);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at 400 and lifts at 20, a 380 px upward drag. The first event is
		// DOWN, the last UP and the rest MOVE, each 20 ms after the previous one and sharing
		// downTime t.
		float[] ys = { 400, 380, 300, 200, 100, 20 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0);
			pull.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	private static ListView openTab(MainActivity main) {
		main.findViewById(R.id.tab_warring).performClick();
		// The tab click does not create the fragment's view right away, so this waits for it and
		// then for the first rows to load.
		AppDriver.waitFor(() -> main.fragments.get(2).getView() != null);
		ListView list = ((PullToRefreshListView) main.fragments.get(2).getView().findViewById(R.id.warringRefreshListView)).getRefreshableView();
		AppDriver.waitFor(() -> count(list) > 0);
		return list;
	}

	private static String day(long millisAgo) {
		// Uses the same yyyy.MM.dd form as the range text, counted back from now. For example, 3 *
		// DAY gives the date three days before today.
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() - millisAgo));
	}

	@Test
	public void theTabListsTheWeeksAlarmsByDayWithLeds() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("demo@example.com", "demo123");
		ListView list = openTab(main);
		assertEquals(day(6 * DAY) + " - " + day(0), ((TextView) main.findViewById(R.id.infoTextView)).getText().toString());
		int alarms = 0;
		int days = 0;
		// Rows with empty content text count as day headers and the others as alarms. The first
		// page must hold 20 alarms under at least two days.
		for (int i = 0; i < count(list); i++) {
			View cell = list.getAdapter().getView(i, null, list);
			boolean alarm = ((TextView) cell.findViewById(R.id.contentTextView)).getText().length() > 0;
			alarms += alarm ? 1 : 0;
			days += alarm ? 0 : 1;
		}
		assertEquals(20, alarms);
		assertTrue(days >= 2);
		// A site alarm shows the red LED and a search icon. A trace alarm shows the yellow LED and
		// no search icon.
		View site = list.getAdapter().getView(find(list, "机房网关 Ping 丢包率 100%"), null, list);
		assertEquals(R.drawable.wr_r, resOf(site, R.id.stateImageView));
		assertEquals(R.drawable.search_icon, resOf(site, R.id.img_search));
		View trace = list.getAdapter().getView(find(list, "线路追踪 跳数超过阈值"), null, list);
		assertEquals(R.drawable.wr_y, resOf(trace, R.id.stateImageView));
		assertFalse(resOf(trace, R.id.img_search) == R.drawable.search_icon);
	}

	@Test
	public void pullingUpAppendsTheNextPage() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("demo@example.com", "demo123");
		ListView list = openTab(main);
		int first = count(list);
		// The load alarm is missing from the first page. After the pull it shows at an index of at
		// least first, so it is among the appended rows. The earlier rows are still there, so the
		// page was added to the list rather than replacing it.
		assertEquals(-1, find(list, "web-01 系统负载超过阈值 8.0"));
		pullUp((PullToRefreshListView) main.fragments.get(2).getView().findViewById(R.id.warringRefreshListView));
		AppDriver.waitFor(() -> count(list) > first);
		assertTrue(find(list, "机房网关 Ping 丢包率 100%") >= 0);
		assertTrue(find(list, "web-01 系统负载超过阈值 8.0") > first - 1);
	}

	private static void pick(View popup, int buttonId, long millisAgo) {
		popup.findViewById(buttonId).performClick();
		DatePickDialog dialog = (DatePickDialog) ShadowDialog.getLatestDialog();
		// split takes a regex, so the dot is escaped. DatePicker months start at 0, hence the
		// minus 1.
		String[] d = day(millisAgo).split("\\.");
		dialog.datePick.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
		dialog.findViewById(R.id.okButton).performClick();
	}

	@Test
	public void theDateFilterReloadsTheChosenDays() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("demo@example.com", "demo123");
		ListView list = openTab(main);
		main.fragments.get(2).getView().findViewById(R.id.filterButton).performClick();
		View popup = main.findViewById(R.id.popview);
		assertEquals(View.VISIBLE, popup.getVisibility());
		// Both ends are set to the same day three days back, which gives a one-day range.
		pick(popup, R.id.endDateButton, 3 * DAY);
		pick(popup, R.id.startDateButton, 3 * DAY);
		popup.findViewById(R.id.okButton).performClick();
		TextView info = (TextView) main.findViewById(R.id.infoTextView);
		assertEquals(day(3 * DAY) + " - " + day(3 * DAY), info.getText().toString());
		AppDriver.waitFor(() -> find(list, "域名解析 返回地址与预期不符") >= 0);
		assertTrue(find(list, "web-01 磁盘使用率超过阈值 85%") >= 0);
		// Only that day's alarms remain, and the popup is hidden again after OK.
		assertEquals(-1, find(list, "机房网关"));
		assertEquals(View.INVISIBLE, popup.getVisibility());
	}

	@Test
	public void tappingASiteAlarmOpensItsMonitorList() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("demo@example.com", "demo123");
		ListView list = openTab(main);
		int i = find(list, "机房网关 Ping 丢包率 100%");
		// The item is clicked with the row's position as both position and id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		ProjectMonitorListActivity monitors = AppDriver.follow(ProjectMonitorListActivity.class);
		// The opened monitor list receives the alarm's task id, type and title, with a time in
		// yyyy-MM-dd HH:mm:ss form.
		assertEquals("102", monitors.getIntent().getStringExtra("task_id"));
		assertEquals("ping", monitors.getIntent().getStringExtra("task_type"));
		assertEquals("机房网关", ((TextView) monitors.findViewById(R.id.monitor_list_txt_title)).getText().toString());
		assertTrue(monitors.getIntent().getStringExtra("task_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
