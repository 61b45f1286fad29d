/*
 * Tests the Liebao alarm tab with the Liebao account. @Before resets the server, logs in, opens
 * the tab held at fragment index 3, and waits until the first page shows 10 rows and the unread
 * badge reads 4, so every test starts from that state. Rows are read with AlarmTabTest's helpers.
 * read checks a row's read-mark image, and badge reads the tab's unread counter. Tests then tap
 * rows, search, filter and mark records read, and check how the row marks, the badge and the
 * notifications follow.
 */
package com.dorbelor.mobile.alarm;

import static com.dorbelor.mobile.alarm.AlarmTabTest.count;
import static com.dorbelor.mobile.alarm.AlarmTabTest.find;
import static com.dorbelor.mobile.alarm.AlarmTabTest.resOf;
import static com.dorbelor.mobile.alarm.AlarmTabTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.net.LiebaoWarringReadRequest;
import com.dorbelor.mobile.ui.MainActivity;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;

import stubserver.MonitorApiServer;

/** The Liebao tab's records, paging, search, filter, read marks and unread badge. */
@RunWith(AppTestRunner.class)
public class LiebaoAlarmTabTest {
	private MainActivity main;
	private View tab;
	private ListView list;

	@Before
	public void openTheLiebaoTab() throws Exception {
		MonitorApiServer.shared().reset();
		main = (MainActivity) AppDriver.login("liebao@example.com", "demo123");
		main.findViewById(R.id.tab_liebao_warring).performClick();
		AppDriver.waitFor(() -> main.fragments.get(3).getView() != null);
		tab = main.fragments.get(3).getView();
		list = ((PullToRefreshListView) tab.findViewById(R.id.warringRefreshListView)).getRefreshableView();
		// Waiting on both the rows and the badge keeps tests from racing either the list load or
		// the unread count.
		AppDriver.waitFor(() -> count(list) == 10 && "4".equals(badge()));
	}

	/** The unread count on the tab, or null while the badge is hidden. */
	private String badge() {
		// Gives null while the badge layout is hidden, so a cleared badge can be asserted as
		// badge() == null.
		return main.findViewById(R.id.llayout_liebaowarning).getVisibility() == View.VISIBLE
				? ((TextView) main.findViewById(R.id.menu_txt_tip_liebaowarning)).getText().toString() : null;
	}

	private boolean read(String text) {
		int i = find(list, text);
		// A row counts as read when its img_is_read image was created from R.drawable.read.
		return resOf(list.getAdapter().getView(i, null, list), R.id.img_is_read) == R.drawable.read;
	}

	private void tap(String text) {
		int i = find(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private boolean allRows(String text) {
		for (int i = 0; i < count(list); i++) {
			if (!row(list, i).contains(text)) {
				return false;
			}
		}
		// Gives false for an empty list, so waitFor(allRows(...)) cannot pass before any rows
		// arrive.
		return count(list) > 0;
	}

	@Test
	public void theTabListsTheWeeksRecordsAndPullingUpAddsMore() {
		String first = row(list, 0);
		// The first row carries the record's text together with its two level labels.
		assertTrue(first, first.contains("1号机房 温度过高：38℃") && first.contains("普通") && first.contains("严重"));
		assertTrue(!read("1号机房 温度过高：38℃") && read("市电中断，UPS 供电中"));
		AlarmTabTest.pullUp((PullToRefreshListView) tab.findViewById(R.id.warringRefreshListView));
		// Pulling up appends 4 records, taking the list from 10 to 14. The appended record is
		// last, at index 13.
		AppDriver.waitFor(() -> count(list) == 14);
		assertEquals(13, find(list, "配电柜 电流超限"));
		assertEquals(-1, find(list, "主控器 离线"));
	}

	@Test
	public void aSearchListsTheMatchingRecordsAndAShortOneIsRefused() {
		EditText search = (EditText) tab.findViewById(R.id.edit_search);
		search.setText("温");
		tab.findViewById(R.id.imgbtn_search).performClick();
		// A one-character query is refused with a toast and the list keeps its 10 rows. Two
		// characters start a search that returns 4 matching rows.
		assertEquals(main.getString(R.string.search_content_tip), ShadowToast.getTextOfLatestToast());
		AppDriver.settle(300);
		assertEquals(10, count(list));
		search.setText("温度");
		tab.findViewById(R.id.imgbtn_search).performClick();
		AppDriver.waitFor(() -> count(list) == 4 && allRows("温度"));
	}

	@Test
	public void theKindFilterListsThatKind() {
		tab.findViewById(R.id.filterButton).performClick();
		View popup = main.findViewById(R.id.popview);
		// Idles the looper so the kind buttons of the popup's grid exist before child 2 is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ViewGroup kinds = (ViewGroup) popup.findViewById(R.id.categoryGridView);
		Button kind = (Button) kinds.getChildAt(2);
		assertEquals("一般", kind.getText().toString());
		kind.performClick();
		popup.findViewById(R.id.okButton).performClick();
		// The tab shows the chosen kind joined to the level label, and then only that kind's 6
		// records.
		assertEquals("一般.全部", ((TextView) tab.findViewById(R.id.txt_kindlevel)).getText().toString());
		AppDriver.waitFor(() -> count(list) == 6 && allRows("一般"));
		assertEquals(-1, find(list, "1号机房"));
	}

	@Test
	public void tappingAnUnreadRecordMarksItRead() {
		tap("1号机房 温度过高：38℃");
		AppDriver.waitFor(() -> read("1号机房 温度过高：38℃"));
		// One tap lowers both the badge and the application's count from 4 to 3.
		assertEquals("3", badge());
		assertEquals(3, MainApplication.getInstance().getLiebaoJPushNum());
	}

	@Test
	public void markingAllReadClearsTheBadgeAndTheNotification() {
		// Posts one notification first, so the test can show that marking all read also removes
		// it.
		MainApplication.getInstance().showLiebaoJpushNotification("联保告警", "1号机房 温度过高：38℃", "{\"msg_id\":\"17\",\"record_id\":\"17\"}");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		tab.findViewById(R.id.btn_set_all_read).performClick();
		AppDriver.waitFor(() -> badge() == null && read("1号机房 温度过高：38℃"));
		assertTrue(read("门禁 非工作时间开门"));
		assertEquals(0, shadowOf(nm).size());
		((PullToRefreshListView) tab.findViewById(R.id.warringRefreshListView)).setRefreshing();
		AppDriver.settle(1000);
		// After a pull-to-refresh reload, records stay read and the badge stays hidden.
		assertTrue(read("UPS 电池电压偏低：11.2V") && badge() == null);
	}

	@Test
	public void aRefusedMarkLeavesMarkingPossible() {
		// Another device marks the first record read while this list still shows it unread.
		new LiebaoWarringReadRequest().doAsyncRequest("17", "0", "", null);
		// Lets the outside read mark finish before the list record is tapped.
		AppDriver.settle(500);
		tap("1号机房 温度过高：38℃");
		AppDriver.waitFor(() -> "该告警已标记为已读".equals(ShadowToast.getTextOfLatestToast()));
		tap("UPS 电池电压偏低：11.2V");
		AppDriver.waitFor(() -> read("UPS 电池电压偏低：11.2V"));
		// The refused mark leaves the count alone. Only the second, accepted mark takes the badge
		// from 4 to 3.
		assertEquals("3", badge());
	}
}
