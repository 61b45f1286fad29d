/*
 * Tests for the server and service-monitor screens, run under Robolectric against a stub
 * monitoring API that is reset before each test. Tests reach the screens in two ways: by tapping a
 * Home list row, or by starting ServiceActivity directly through open. The tab helper then clicks
 * each RadioGroup tab and waits until that tab's fragment shows an expected string. The assertions
 * read the flattened text of that fragment. PushMessageReceiver's static content and extra fields
 * outlive a test, so the @After hook blanks them; one test sets them before logging in.
 */
package com.dorbelor.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.PushMessageReceiver;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.ui.server.ServerActivity;
import com.dorbelor.mobile.ui.service.ServiceActivity;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;

import stubserver.MonitorApiServer;

/** A server's and each service type's summary, daily statistics and alarms. */
@RunWith(AppTestRunner.class)
public class ServerServiceTest {

	@Before
	public void freshServer() {
		// The stub is one shared instance whose data other tests change (for example Home's
		// favourite removal), so each test starts from its initial data.
		MonitorApiServer.shared().reset();
	}

	@After
	public void noPush() {
		PushMessageReceiver.content = "";
		PushMessageReceiver.extra = "";
	}

	/** Taps the row of the Home list whose task_name is the name, once the list shows it. */
	private static void tapHomeRow(Activity main, int listId, String name) {
		ListView list = (ListView) main.findViewById(listId);
		// The adapter is filled asynchronously. Without this wait, getAdapter() could be null in
		// the loop below, or the row not there yet.
		AppDriver.waitFor(() -> list.getAdapter() != null && AppDriver.texts(list).contains(name));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are Map items. A row without a task_name gives null, which never equals the
			// name, so such rows are skipped.
			if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("task_name"))) {
				// A fresh row view is built for the click, and both the position and the id are
				// passed as i.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// This is reached only when the name appears somewhere in the list text but no row's
		// task_name equals it.
		throw new AssertionError(name + " not in the list");
	}

	/** Shows tab i and returns the texts of its fragment once they contain the text. */
	private static String tab(Activity a, java.util.List<android.support.v4.app.Fragment> fragments, int i, String text) {
		((RadioGroup) a.findViewById(R.id.tabs_rg)).getChildAt(i).performClick();
		// A fragment's view is null until its tab is first shown, so the wait checks getView()
		// before reading its text.
		AppDriver.waitFor(() -> fragments.get(i).getView() != null && AppDriver.texts(fragments.get(i).getView()).contains(text));
		return AppDriver.texts(fragments.get(i).getView());
	}

	@Test
	public void aFavouriteServerShowsItsThreeTabs() throws Exception {
		// a push without extras left its text behind
		PushMessageReceiver.content = "告警[web-01]";
		PushMessageReceiver.extra = null;
		Activity main = AppDriver.login("demo@example.com", "demo123");
		tapHomeRow(main, R.id.collect_project_list, "web-01");
		ServerActivity server = AppDriver.follow(ServerActivity.class);

		// Waiting for the disk name sdb, rather than just the title, means the disk rows are
		// rendered before the checks below.
		String summary = tab(server, server.fragments, 0, "sdb");
		assertTrue(summary, summary.contains("项目名称：web-01(192.0.2.20)") && summary.contains("运行时间：32天4小时"));
		assertTrue(summary, summary.contains("nvme0n1p1") && summary.contains("sda") && summary.contains("eth1"));
		// The (?s) flag lets . cross the newlines in the flattened text. A rate such as 12.5KB/s
		// or 3KB/s matches.
		assertTrue(summary, summary.contains("/data") && summary.matches("(?s).*\\d+(\\.\\d+)?KB/s.*"));
		View summaryView = server.fragments.get(0).getView();
		assertEquals(View.VISIBLE, summaryView.findViewById(R.id.cpuCurPercentBar).getVisibility());
		assertEquals(View.VISIBLE, summaryView.findViewById(R.id.memAvgPercentBar).getVisibility());

		String days = tab(server, server.fragments, 1, "磁盘nvme0n1p1(写入KB/s)");
		assertTrue(days, days.contains("cpu使用率(%)") && days.contains("网络流量eth0(流入Mbps)") && days.contains("系统进程数"));

		String alarms = tab(server, server.fragments, 2, "web-01 CPU使用率超过阈值");
		// The alarms tab must list only web-01's alarms, not those of the other server, db-01.
		assertTrue(alarms, alarms.contains("web-01 CPU使用率恢复正常") && !alarms.contains("db-01"));
	}

	@Test
	public void eachServiceTypeShowsItsSummaryFigures() throws Exception {
		AppDriver.login("demo@example.com", "demo123");
		// Each row holds a service id, its type, and a regex for the summary text. A \n\d at the
		// end means the label must be followed, on the next text line, by a digit.
		String[][] types = { { "201", "apache", "最大并发连接数\n\\d" }, { "202", "redis", "最大Pub/Sub模式数\n\\d" },
				{ "203", "tomcat", "请求最大处理时间：850ms" }, { "204", "nginx", "最大吞吐率\n\\d" },
				{ "205", "lighttpd", "最后检查状态：正常" }, { "207", "mongodb", "运行版本：2.4.9" },
				{ "208", "memcache", "每秒最大连接数\n\\d" }, { "209", "iis", "最大响应时间\n\\d" },
				{ "210", "sqlserver", "最大请求频率\n\\d" } };
		for (String[] t : types) {
			ServiceActivity a = open(t[0], t[1]);
			View v = a.fragments.get(0).getView();
			// t[2] is spliced into a regex as is. The entries contain no characters that need
			// escaping.
			AppDriver.waitFor(() -> AppDriver.texts(v).matches("(?s).*" + t[2] + ".*"));
			// Apache, nginx and lighttpd use a different no-data image id from the other types.
			// GONE below means figures were shown.
			View nodata = v.findViewById(t[1].matches("apache|nginx|lighttpd") ? R.id.apache_nodataImage : R.id.service_nodataImage);
			assertEquals(t[1], View.GONE, nodata.getVisibility());
		}
	}

	@Test
	public void hitAndSpaceRatiosStayPercentagesWhateverTheTasksScale() throws Exception {
		AppDriver.login("demo@example.com", "demo123");
		for (String[] t : new String[][] { { "202", "redis" }, { "208", "memcache" } }) {
			View v = open(t[0], t[1]).fragments.get(0).getView();
			AppDriver.waitFor(() -> AppDriver.texts(v).contains("最大命中率"));
			// Group 2 captures the number on the line after a hit-ratio or space-usage label, such
			// as 98.5.
			Matcher ratio = Pattern.compile("(命中率|空间使用率)\n([\\d.]+)").matcher(AppDriver.texts(v));
			int found = 0;
			for (; ratio.find(); found++) {
				// Every captured figure must be a percentage: 98.5 passes, while a raw count like
				// 9850 fails.
				assertTrue(t[1] + " " + ratio.group(), Double.parseDouble(ratio.group(2)) <= 100);
			}
			// At least two matches are required, so the loop above cannot pass without checking
			// anything.
			assertTrue(t[1], found >= 2);
		}
	}

	private static ServiceActivity open(String id, String type) throws Exception {
		// The service name extra is given the type string, and the class is named through the
		// app's package.
		Intent i = new Intent().setClassName("com.dorbelor.mobile", ServiceActivity.class.getName())
				.putExtra("service_id", id).putExtra("service_type", type).putExtra("service_name", type);
		return (ServiceActivity) AppDriver.start(i);
	}

	@Test
	public void aRecentServiceAlarmOpensItsStatisticsAndAlarms() throws Exception {
		Activity main = AppDriver.login("demo@example.com", "demo123");
		// The recent-alarm row for the Redis cache leads to ServiceActivity, not ServerActivity.
		tapHomeRow(main, R.id.recent_alarm_list, "缓存Redis");
		ServiceActivity redis = AppDriver.follow(ServiceActivity.class);
		tab(redis, redis.fragments, 0, "运行版本：2.8.4");
		// Waiting for 日 shows the daily statistics have rendered. The next check then asks for a
		// number before it, and for more than one list row.
		String days = tab(redis, redis.fragments, 1, "日");
		ListView list = ((PullToRefreshListView) redis.fragments.get(1).getView().findViewById(R.id.statisticsRefreshListView))
				.getRefreshableView();
		assertTrue(days, days.matches("(?s).*\\d+日.*") && list.getCount() > 1);
		String alarms = tab(redis, redis.fragments, 2, "缓存Redis 内存使用超过阈值");
		assertTrue(alarms, !alarms.contains("db-01"));
	}

	@Test
	public void anEmptyPeriodShowsTheNoDataImage() throws Exception {
		AppDriver.login("demo@example.com", "demo123");
		ServiceActivity a = open("203", "tomcat");
		View v = a.fragments.get(0).getView();
		// Tomcat's figures panel turning visible marks the first load as done, before the filter
		// changes the period.
		AppDriver.waitFor(() -> v.findViewById(R.id.Tomcat_Lina_all).getVisibility() == View.VISIBLE);
		v.findViewById(R.id.filterButton).performClick();
		View pop = a.findViewById(R.id.popview);
		// The day is 40 days before now (86400000 ms per day), formatted as year.month.day. The
		// same day is used for start and end, giving a one-day period.
		String day = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() - 40 * 86400000L));
		((Button) pop.findViewById(R.id.startDateButton)).setText(day);
		((Button) pop.findViewById(R.id.endDateButton)).setText(day);
		// Confirming the popup reloads the tab for that period. The test expects no data there, so
		// the no-data image replaces the Tomcat panel.
		pop.findViewById(R.id.okButton).performClick();
		AppDriver.waitFor(() -> v.findViewById(R.id.service_nodataImage).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, v.findViewById(R.id.Tomcat_Lina_all).getVisibility());
	}
}
