/*
 * Tests for the Home tab after login against the reset stub: the account notice and quota lines,
 * the favourites and recent-alarm lists, and the site-total progress bar. rows counts a list's
 * rows only while the list is visible and has an adapter, so tests can wait on counts. One test
 * changes the stub's favourites and checks that a pull refresh shows the change. Another edits the
 * stub's JSON data before login to get a unified-quota account.
 */
package com.dorbelor.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.net.CollectRequest;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;

import stubserver.MonitorApiServer;

/** The Home tab's notice, today's sums, favourites and recent alarms, and its refresh. */
@RunWith(AppTestRunner.class)
public class HomeTest {

	@Before
	public void freshServer() {
		MonitorApiServer.shared().reset();
	}

	private static int rows(MainActivity main, int listId) {
		ListView list = (ListView) main.findViewById(listId);
		// An unset adapter or a list that is not VISIBLE counts as 0 rows, so a hidden list left
		// from an earlier state is not counted.
		return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void homeShowsTheUsersDashboardAndAPullReloadsIt() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("demo@example.com", "demo123");
		AppDriver.waitFor(() -> rows(main, R.id.collect_project_list) == 4 && rows(main, R.id.recent_alarm_list) > 0);
		String shown = AppDriver.texts(main.findViewById(R.id.refreshScrollView));
		assertTrue(shown, shown.contains("套餐还有20天就到期啦！"));
		assertTrue(shown, shown.contains("服务器监控项目配额：剩余0个(2/2)"));
		assertTrue(shown, shown.contains("公司官网") && shown.contains("Apache前端") && shown.contains("web-01"));
		assertTrue(shown, shown.contains("机房网关"));
		// The site-total bar's maximum is 4.
		assertEquals(4, ((android.widget.ProgressBar) main.findViewById(R.id.home_probar_site_total)).getMax());

		// The later checks show this request drops site 101 from the stub's favourites. The settle
		// lets the asynchronous request finish before the refresh reloads Home.
		new CollectRequest("1").doAsyncRequest("1", "0", "101", null);
		AppDriver.settle(500);
		((PullToRefreshScrollView) main.findViewById(R.id.refreshScrollView)).setRefreshing();
		AppDriver.waitFor(() -> rows(main, R.id.collect_project_list) == 3);
		assertTrue(!AppDriver.texts(main.findViewById(R.id.collect_project_list)).contains("公司官网"));
	}

	@Test
	public void aUnifiedQuotaReplacesThePerTypeLinesBesidePageAndApiQuotas() throws Exception {
		// The Liebao user's one site uses up a unified quota of 1; one page-analysis and one API task use up theirs.
		JSONObject data = new JSONObject(MonitorApiServer.shared().dataText());
		// The account's unify, analysis and api quotas are each set to 1.
		data.getJSONArray("users").getJSONObject(1).getJSONObject("account").put("unify", 1).put("analysis", 1).put("api", 1);
		// One analysis task and one api task, owned by user 1002, use up those two quotas.
		data.getJSONArray("tasks").put(new JSONObject().put("task_id", "901").put("owner", "1002").put("sort", "analysis"))
				.put(new JSONObject().put("task_id", "902").put("owner", "1002").put("sort", "api"));
		// The edited JSON replaces the stub's data before login, so Home loads it.
		MonitorApiServer.shared().replaceData(data.toString());
		MainActivity main = (MainActivity) AppDriver.login("liebao@example.com", "demo123");
		TextView notice = (TextView) main.findViewById(R.id.home_user_info_content);
		AppDriver.waitFor(() -> notice.getText().length() > 0);
		assertEquals("统一版监控项目配额：剩余0个(1/1)\n\u3000\u3000网站监控项目：已用1个\n\u3000\u3000服务器监控项目：已用0个\n"
				+ "\u3000\u3000服务性能监控项目：已用0个\n网页性能管理项目配额：剩余0个(1/1)\nAPI监控项目配额：剩余0个(1/1)",
				notice.getText().toString());
	}

	@Test
	public void noFavouritesShowTheEmptyImage() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("empty@example.com", "demo123");
		View none = main.findViewById(R.id.collect_project_img_none);
		// isShown also needs every ancestor visible, so the image must really be on screen, not
		// just flagged VISIBLE.
		AppDriver.waitFor(() -> none.getVisibility() == View.VISIBLE && none.isShown());
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_my_collection_layout).getVisibility());
		assertTrue(((TextView) main.findViewById(R.id.home_user_info_isexpired)).getText().length() > 0);
	}
}
