/*
 * Checks the Projects tab, a site's screen and the monitor-point list and detail by driving the
 * real activities under Robolectric against a stub monitoring API. Each test resets the stub
 * server, logs in through AppDriver and then works only through views: it switches tabs by
 * checking radio buttons, finds rows by text in adapter items, taps them and follows the activity
 * each tap starts. Loading is asynchronous, so every step waits on a condition (a row count, a
 * label, the end of refreshing) before it asserts. Pull-to-refresh lists are paged by a synthetic
 * upward drag. The helpers keep no state of their own; shared state lives in the stub server,
 * static app fields and Robolectric shadows.
 */
package com.dorbelor.mobile.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.ui.DatePickDialog;
import com.dorbelor.mobile.ui.MainActivity;
import com.dorbelor.mobile.ui.project.ProjectActivity;
import com.dorbelor.mobile.ui.project.ProjectMonitorDetailActivity;
import com.dorbelor.mobile.ui.project.ProjectMonitorListActivity;
import com.dorbelor.mobile.ui.service.ServiceActivity;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;

import stubserver.MonitorApiServer;

/** The Projects tab, the site screen, and its monitor list and detail. */
@RunWith(AppTestRunner.class)
public class ProjectTest {

	@Before
	public void freshServer() {
		// Resetting before each test keeps a favourite added by one test from showing up in the
		// next.
		MonitorApiServer.shared().reset();
	}

	private static ListView list(View root, int id) {
		// The id names the pull-to-refresh wrapper; adapters, header views and item clicks all
		// belong to the inner ListView it returns.
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Counts data rows only, because the adapter the list returns includes its header views:
		// an adapter of 5 with 1 header gives 4. A list with no adapter yet counts as 0, so waits
		// can poll it before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** The fragment's view, once its tab has added it. */
	private static View view(Fragment f) {
		// The fragment's view exists only once the tab switch has been processed, so reading it at
		// once could give null.
		AppDriver.waitFor(() -> f.getView() != null);
		return f.getView();
	}

	/** The list position of the first row whose item holds the text (String[] or Map rows). */
	private static int find(ListView list, String text) {
		// Positions include header rows, which matches the positions performItemClick and
		// getItemIdAtPosition expect.
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object item = a.getItem(i);
			// String[] items are joined with "|" so the text can match any field. Other items,
			// such as Map rows, match on their toString, so the text may hit a key as well as a
			// value. Null items become empty and so never match non-empty text.
			String s = item == null ? "" : item instanceof String[] ? String.join("|", (String[]) item) : String.valueOf(item);
			if (s.contains(text)) {
				return i;
			}
		}
		// Throwing rather than returning -1 makes a missing row fail the test at the search, and
		// lets a bare call serve as an assertion.
		throw new AssertionError(text + " not in the list");
	}

	private static void tap(ListView list, int position) {
		// Builds a fresh row view and clicks it with the adapter's id, which runs the list's
		// item-click listener as a real tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** Scrolls to the end of the list and drags it up, as a finger would. */
	private static void pullUp(PullToRefreshListView view) {
		// Selecting the last row first puts the list at its end, where an upward drag asks for the
		// next page rather than scrolling.
		view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
		// Lets layout apply the selection before the touch events arrive.
		AppDriver.settle(100);
		// All events share one down time, and each step is 20 ms after the last.
		long t = SystemClock.uptimeMillis();
		// The finger moves from y 300 to y 20 at x 50, an upward drag of 280 pixels.
		float[] ys = { 300, 280, 200, 100, 20 };
		for (int i = 0; i < ys.length; i++) {
			// The first event is DOWN, the last is UP and the three between are MOVE.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0);
			view.dispatchTouchEvent(ev);
			// The event goes back to the pool once it has been dispatched.
			ev.recycle();
		}
	}

	/**
	 * Each tab is a radio button in one RadioGroup, and checking the button at that index is how
	 * these tests switch tabs.
	 */
	private static void tab(Activity a, int index) {
		((RadioButton) ((RadioGroup) a.findViewById(R.id.tabs_rg)).getChildAt(index)).setChecked(true);
	}

	private static int background(View row) {
		// The favourite star's state is read from the drawable resource id Robolectric recorded,
		// which tells the normal image from the selected one.
		return shadowOf(row.findViewById(R.id.img_collect).getBackground()).getCreatedFromResId();
	}

	/** Picks the date in the filter's date button's dialog and confirms it. */
	private static void pick(View filter, int button, Calendar day) {
		// The dialog is taken as the latest one shown, so it must be the one this click opened.
		// Calendar.MONTH is zero-based, as DatePicker.updateDate expects.
		filter.findViewById(button).performClick();
		DatePickDialog d = (DatePickDialog) ShadowDialog.getLatestDialog();
		d.datePick.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.findViewById(R.id.okButton).performClick();
	}

	private static MainActivity login(String email) throws Exception {
		// Every account in these tests uses the same password.
		return (MainActivity) AppDriver.login(email, "demo123");
	}

	private static ProjectActivity openSite(String id, String type, String name) throws Exception {
		// Opens the site screen directly with the extras a tap on the site list would carry; id,
		// type and name are all strings.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class);
		return (ProjectActivity) AppDriver.start(i.putExtra("project_id", id).putExtra("project_type", type).putExtra("project_name", name));
	}

	@Test
	public void servicesOfATypeWithAFavouriteAndASecondPage() throws Exception {
		MainActivity main = login("demo@example.com");
		// Tab 1 of the main screen holds the project list; the default account has four sites,
		// which the count label also shows.
		tab(main, 1);
		View pf = view(main.fragments.get(1));
		PullToRefreshListView ptr = (PullToRefreshListView) pf.findViewById(R.id.projectRefreshListView);
		ListView list = ptr.getRefreshableView();
		AppDriver.waitFor(() -> rows(list) == 4);
		assertTrue(AppDriver.texts(pf).contains("项目数：4"));

		// The left button opens the site type popup, held in MainApplication.windowEx, and the
		// type list is taken from its content view.
		main.findViewById(R.id.leftButton).performClick();
		ExpandableListView types = (ExpandableListView) MainApplication.windowEx.getContentView().findViewById(R.id.siteTypeListView);
		types.expandGroup(1);
		// A click at flat position 2 of the expanded list picks a type, after which the list
		// reloads with that type's first page of ten rows.
		types.performItemClick(null, 2, 0);
		AppDriver.waitFor(() -> rows(list) == 10 && !ptr.isRefreshing());
		String count = ((TextView) pf.findViewById(R.id.siteCountTextView)).getText().toString();
		// The total comes from the count label and must exceed ten, or there would be no second
		// page to load.
		int total = Integer.parseInt(count.replace("项目数：", ""));
		assertTrue(total > 10);
		pullUp(ptr);
		// One drag loads the rest, so the row count then equals the total exactly.
		AppDriver.waitFor(() -> rows(list) == total && !ptr.isRefreshing());
		// A further drag at the end brings the no-more-data toast instead of rows.
		pullUp(ptr);
		AppDriver.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

		int tomcat = find(list, "应用Tomcat");
		View row = list.getAdapter().getView(tomcat, null, list);
		// Before the tap the star shows the normal image.
		assertEquals(R.drawable.collect_normal, background(row));
		row.findViewById(R.id.img_collect).performClick();
		AppDriver.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A refresh reloads the first page of ten rows, so the selected star checked afterwards is
		// the one the reload returned.
		ptr.setRefreshing();
		AppDriver.waitFor(() -> rows(list) == 10 && !ptr.isRefreshing());
		assertEquals(R.drawable.collect_selected, background(list.getAdapter().getView(find(list, "应用Tomcat"), null, list)));

		// The tapped row starts the service screen with the row's id and type as string extras.
		tap(list, find(list, "应用Tomcat"));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ServiceActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("203", started.getStringExtra("service_id"));
		assertEquals("tomcat", started.getStringExtra("service_type"));
	}

	@Test
	public void siteTabsShowTheTaskAndAHistoryDateFilterReloads() throws Exception {
		MainActivity main = login("demo@example.com");
		tab(main, 1);
		ListView sites = list(view(main.fragments.get(1)), R.id.projectRefreshListView);
		AppDriver.waitFor(() -> rows(sites) == 4);
		tap(sites, find(sites, "公司官网"));
		ProjectActivity pa = AppDriver.follow(ProjectActivity.class);

		View summary = pa.findViewById(R.id.refreshScrollView);
		// The summary loads asynchronously, so the test waits for its status label before reading
		// it.
		AppDriver.waitFor(() -> AppDriver.texts(summary).contains("最后检查状态："));
		assertTrue(AppDriver.texts(summary).contains("最后检测时间："));
		assertEquals("公司官网", ((TextView) pa.findViewById(R.id.titleTextView)).getText().toString());

		// fragments is indexed like the tabs: 1 history, 2 statistics, 3 warnings.
		tab(pa, 2);
		ListView stats = list(view(pa.fragments.get(2)), R.id.statisticsRefreshListView);
		AppDriver.waitFor(() -> rows(stats) > 0);
		// find doubles as an assertion here, since it throws when the text is missing.
		find(stats, "可用率：");
		tab(pa, 3);
		ListView warnings = list(view(pa.fragments.get(3)), R.id.warringRefreshListView);
		AppDriver.waitFor(() -> rows(warnings) > 0);
		find(warnings, "公司官网 已恢复正常");

		tab(pa, 1);
		View history = view(pa.fragments.get(1));
		PullToRefreshListView ptr = (PullToRefreshListView) history.findViewById(R.id.historyRefreshListView);
		ListView checks = ptr.getRefreshableView();
		// Before any filter the history shows more than twenty checks.
		AppDriver.waitFor(() -> rows(checks) > 20 && !ptr.isRefreshing());
		find(checks, "响应时间：");

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -3);
		// The yyyy-MM-dd form matches how each check's datetime begins, which checksOf relies on.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		history.findViewById(R.id.filterButton).performClick();
		// The filter button fills the popview container, and the filter form is its first child.
		View filter = ((android.view.ViewGroup) pa.findViewById(R.id.popview)).getChildAt(0);
		// Start and end are set to the same day, giving a one-day range.
		pick(filter, R.id.startDateButton, day);
		pick(filter, R.id.endDateButton, day);
		filter.findViewById(R.id.okButton).performClick();
		String dotted = date.replace('-', '.');
		// The range label prints both dates with dots in place of dashes, as yyyy.MM.dd -
		// yyyy.MM.dd.
		assertEquals(dotted + " - " + dotted, ((TextView) history.findViewById(R.id.timeTextView)).getText().toString());
		// The first page of the filtered range holds twenty checks, all of that day.
		AppDriver.waitFor(() -> !ptr.isRefreshing() && checksOf(checks, date) == 20);
		// A second page of the same day goes on from the first, five minutes a check.
		pullUp(ptr);
		// Forty checks after one drag shows the second page was appended to the first, not put in
		// its place.
		AppDriver.waitFor(() -> !ptr.isRefreshing() && checksOf(checks, date) == 40);
		// Map rows print as their key and value text, so the full timestamp is matched inside the
		// last item's string.
		assertTrue(String.valueOf(checks.getAdapter().getItem(checks.getAdapter().getCount() - 1)).contains(date + " 20:40:00"));
	}

	/** How many rows are checks, failing if any is not of the day. */
	private static int checksOf(ListView list, String date) {
		// Rows without a "datetime" value are not checks and are skipped. Each check must begin
		// with the date, so one from another day fails the assertion instead of being counted.
		int n = 0;
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			Object time = ((Map<?, ?>) list.getAdapter().getItem(i)).get("datetime");
			if (time != null) {
				assertTrue(time + " is not of " + date, time.toString().startsWith(date));
				n++;
			}
		}
		return n;
	}

	@Test
	public void homeOpensSitesWhoseChecksShowEachMonitorPoint() throws Exception {
		MainActivity main = login("demo@example.com");
		// The home screen's favourites list is a plain ListView, with no pull-to-refresh wrapper.
		ListView favourites = (ListView) main.findViewById(R.id.collect_project_list);
		AppDriver.waitFor(() -> rows(favourites) > 0);
		tap(favourites, find(favourites, "公司官网"));
		ProjectActivity http = AppDriver.follow(ProjectActivity.class);
		tab(http, 1);
		ListView checks = list(view(http.fragments.get(1)), R.id.historyRefreshListView);
		AppDriver.waitFor(() -> rows(checks) > 1);
		// Tapping a check opens the list of monitor points for that check.
		tap(checks, find(checks, "200 OK"));
		ProjectMonitorListActivity points = AppDriver.follow(ProjectMonitorListActivity.class);
		ListView pointList = list(points.getWindow().getDecorView(), R.id.monitorRefreshListView);
		AppDriver.waitFor(() -> rows(pointList) == 4);
		int ok = find(pointList, "200 OK");
		// The point's name is read from its Map row, and the detail title must begin with it.
		String name = String.valueOf(((Map<?, ?>) pointList.getAdapter().getItem(ok)).get("name"));
		tap(pointList, ok);
		ProjectMonitorDetailActivity detail = AppDriver.follow(ProjectMonitorDetailActivity.class);
		View content = detail.findViewById(R.id.layout_content);
		AppDriver.waitFor(() -> AppDriver.texts(content).contains("检查时间："));
		assertTrue(AppDriver.texts(content).contains("HTTP/1.1 200 OK"));
		android.view.ViewGroup picture = (android.view.ViewGroup) content.findViewById(R.id.monitor_detail_http_layout_picture);
		// The picture layout holds a single chart view.
		assertEquals(1, picture.getChildCount());
		// The timing breakdown is in milliseconds, as the graph labels it: its total is the response time shown.
		Matcher resp = Pattern.compile("响应时间：\n([\\d.]+)ms").matcher(AppDriver.texts(content));
		assertTrue(AppDriver.texts(content), resp.find());
		// The chart view's declared field total is read by reflection and compared with the shown
		// time, within 0.01.
		Field total = picture.getChildAt(0).getClass().getDeclaredField("total");
		total.setAccessible(true);
		assertEquals(Double.parseDouble(resp.group(1)), (Double) total.get(picture.getChildAt(0)), 0.01);
		assertTrue(((TextView) detail.findViewById(R.id.monitor_detail_txt_name)).getText().toString().startsWith(name));

		// The main screen stays alive beneath the screens that were followed, so its recent-alarm
		// list can still be tapped.
		ListView alarms = (ListView) main.findViewById(R.id.recent_alarm_list);
		tap(alarms, find(alarms, "机房网关"));
		ProjectActivity ping = AppDriver.follow(ProjectActivity.class);
		tab(ping, 3);
		ListView warnings = list(view(ping.fragments.get(3)), R.id.warringRefreshListView);
		// Tab 3 is the warning list; tapping a warning opens that check's monitor points, two for
		// this site.
		AppDriver.waitFor(() -> rows(warnings) > 1);
		tap(warnings, find(warnings, "机房网关"));
		ProjectMonitorListActivity pingPoints = AppDriver.follow(ProjectMonitorListActivity.class);
		ListView pingList = list(pingPoints.getWindow().getDecorView(), R.id.monitorRefreshListView);
		AppDriver.waitFor(() -> rows(pingList) == 2);
		tap(pingList, find(pingList, "北京电信"));
		ProjectMonitorDetailActivity pingDetail = AppDriver.follow(ProjectMonitorDetailActivity.class);
		View pingContent = pingDetail.findViewById(R.id.layout_content);
		AppDriver.waitFor(() -> AppDriver.texts(pingContent).contains("丢包率："));
		// The ping detail shows the packet-loss label and the ping command's own output.
		assertTrue(AppDriver.texts(pingContent).contains("packets transmitted"));
	}

	@Test
	public void anEmptyListShowsTheNoDataImage() throws Exception {
		// This account has no sites, so the list loads an empty adapter and shows its empty view.
		MainActivity main = login("empty@example.com");
		tab(main, 1);
		ListView list = list(view(main.fragments.get(1)), R.id.projectRefreshListView);
		ImageView empty = (ImageView) list.getEmptyView();
		// Waits both for the adapter and for the image, since the empty view's drawable is set
		// when the load ends.
		AppDriver.waitFor(() -> list.getAdapter() != null && empty.getDrawable() != null);
		assertEquals(0, rows(list));
		assertEquals(R.drawable.nodata, shadowOf(empty.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void anEndDateBeforeTheStartIsClampedToIt() throws Exception {
		login("demo@example.com");
		ProjectActivity pa = openSite("101", "http", "公司官网");
		View summary = view(pa.fragments.get(0));
		// A non-null monitor map means the summary data has loaded before the filter is opened.
		AppDriver.waitFor(() -> pa.getMontiorMap() != null);
		summary.findViewById(R.id.filterButton).performClick();
		View filter = ((android.view.ViewGroup) pa.findViewById(R.id.popview)).getChildAt(0);
		// The start date's button text is the default the end date must fall back to.
		String start = ((Button) filter.findViewById(R.id.startDateButton)).getText().toString();
		Calendar before = Calendar.getInstance();
		before.add(Calendar.DAY_OF_MONTH, -5);
		// An end date five days back lies before the start, so the end button shows the start's
		// text instead.
		pick(filter, R.id.endDateButton, before);
		assertEquals(start, ((Button) filter.findViewById(R.id.endDateButton)).getText().toString());
	}

	@Test
	public void aSiteThatIsGoneShowsTheServersMessage() throws Exception {
		login("demo@example.com");
		// The stub treats site 111 as deleted, and the app shows the server's message in an alert
		// dialog.
		ProjectActivity pa = openSite("111", "http", "");
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("该监控项目不存在或已被删除", ((TextView) d.findViewById(R.id.txt_dialog_content)).getText().toString());
		// Closing the dialog finishes the site screen.
		d.findViewById(R.id.btn_dialog_close).performClick();
		assertTrue(pa.isFinishing());
	}
}
