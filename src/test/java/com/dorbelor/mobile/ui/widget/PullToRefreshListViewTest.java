/*
 * Tests for the pull-to-refresh list's refresh callbacks. showList puts a PullToRefreshListView
 * with a two-row adapter into a bare Activity and records the mode reported on each refresh in
 * reported. Calling setRefreshing() in BOTH mode must report a pull from the start. A synthetic
 * upward drag must report a pull from the end.
 */
package com.dorbelor.mobile.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.dorbelor.mobile.ui.widget.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application is configured, so the app's own application class is not run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {
	/**
	 * JUnit creates a new instance for each test, so this list starts empty in each one.
	 */
	private final List<Mode> reported = new ArrayList<Mode>();

	private PullToRefreshListView showList(Activity activity, Mode mode) {
		PullToRefreshListView view = new PullToRefreshListView(activity, null);
		view.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		view.setMode(mode);
		view.setOnRefreshListener(v -> reported.add(v.getCurrentMode()));
		activity.setContentView(view);
		// Idling the main looper runs the pending layout and posted work before the test sends
		// events.
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	@Test
	public void setRefreshingCallsListenerFromStart() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView view = showList(activity, Mode.BOTH);
		view.setRefreshing();
		assertEquals(Arrays.asList(Mode.PULL_FROM_START), reported);
		assertTrue(view.isRefreshing());
	}

	@Test
	public void pullUpAtEndInBothModeLoadsNextPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView view = showList(activity, Mode.BOTH);
		long t = SystemClock.uptimeMillis();
		// Y falls from 300 to 20, so the finger moves up 280 px, dragging the list up from its
		// end.
		float[] ys = { 300, 280, 200, 100, 20 };
		for (int i = 0; i < ys.length; i++) {
			// The first event is DOWN, the last is UP, and those between are MOVE, with each
			// timestamp 20 ms after the previous one.
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
		assertEquals(Arrays.asList(Mode.PULL_FROM_END), reported);
	}
}
