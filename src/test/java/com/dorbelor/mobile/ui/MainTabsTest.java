/*
 * Tests for the main screen's bottom tabs. checkTabs checks each radio button in turn. After each,
 * exactly the fragment at that index must be added and not hidden, and the title must match the
 * given string resource. A normal user gets four tabs, a Liebao user a fifth one at index 3. A
 * recreated MainActivity must show only one child in the tab content area.
 */
package com.dorbelor.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.R;

import stubserver.MonitorApiServer;

/** The main screen's tabs, each showing its fragment and title. */
@RunWith(AppTestRunner.class)
public class MainTabsTest {

	@Before
	public void freshServer() {
		MonitorApiServer.shared().reset();
	}

	private static void checkTabs(MainActivity main, int count, int... titles) {
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs_rg);
		assertEquals(count, tabs.getChildCount());
		for (int i = 0; i < count; i++) {
			((RadioButton) tabs.getChildAt(i)).setChecked(true);
			// Fragment show and hide transactions run asynchronously, so the state is read after a
			// short settle.
			AppDriver.settle(200);
			for (int j = 0; j < count; j++) {
				Fragment f = main.fragments.get(j);
				// Requiring visibility to equal i == j means the selected fragment is shown and
				// every other one is hidden or not added.
				assertEquals("tab " + i + " fragment " + j, i == j, f.isAdded() && !f.isHidden());
			}
			TextView title = (TextView) main.findViewById(R.id.titleTextView);
			assertEquals(main.getString(titles[i]), title.getText().toString());
		}
	}

	@Test
	public void aUserHasFourTabs() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("demo@example.com", "demo123");
		checkTabs(main, 4, R.string.bottom_menu_home_title, R.string.bottom_menu_project_title,
				R.string.bottom_menu_warning_title, R.string.bottom_menu_user_title);
	}

	@Test
	public void aLiebaoUserAlsoHasTheLiebaoTab() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("liebao@example.com", "demo123");
		// The Liebao fragment sits at index 3, which is why its title comes fourth in the list
		// below.
		assertTrue(main.fragments.get(3) instanceof LiebaoWarringFragment1);
		checkTabs(main, 5, R.string.bottom_menu_home_title, R.string.bottom_menu_project_title,
				R.string.bottom_menu_warning_title, R.string.bottom_menu_liebao_warning_title,
				R.string.bottom_menu_user_title);
	}

	@Test
	public void aRecreatedMainScreenShowsOnlyItsOwnFirstTab() throws Exception {
		Activity first = AppDriver.login("demo@example.com", "demo123");
		// A second MainActivity is built from the logged-in screen's intent. setup() takes it
		// through create, start and resume.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup();
		// Recreation restores fragments from saved state. The count below checks that the restored
		// ones do not stay visible on top of each other.
		c.recreate();
		AppDriver.settle(200);
		MainActivity main = c.get();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.tab_content);
		int shown = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
		checkTabs(main, 4, R.string.bottom_menu_home_title, R.string.bottom_menu_project_title,
				R.string.bottom_menu_warning_title, R.string.bottom_menu_user_title);
	}
}
