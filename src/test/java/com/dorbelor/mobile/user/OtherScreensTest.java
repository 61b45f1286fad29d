/*
 * Checks screens that are started directly by an intent rather than reached by taps: the active
 * screen's close and background buttons, that the dash line and monitor screens open, and the push
 * settings toggles measured against the server's own state. Each test starts from a reset shared
 * MonitorApiServer. The open helper builds an intent from the application context and hands it to
 * AppDriver.start. serverPushState reads the push status through the same PushStateRequest the app
 * sends.
 */
package com.dorbelor.mobile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.net.PushStateRequest;
import com.dorbelor.mobile.sp.ActiveSP;
import com.dorbelor.mobile.ui.ActiveActivity;
import com.dorbelor.mobile.ui.DashLineActivity;
import com.dorbelor.mobile.ui.MonitorTest;
import com.dorbelor.mobile.ui.PushSettingActivity;

import stubserver.MonitorApiServer;

/** The screens only an intent starts open and do their actions. */
@RunWith(AppTestRunner.class)
public class OtherScreensTest {

	@Before
	public void freshServer() {
		// The server is shared through shared(), so a reset is needed here; without it, push state
		// and counts left by an earlier test would show up in this one.
		MonitorApiServer.shared().reset();
	}

	private static Activity open(Class<? extends Activity> cls) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return AppDriver.start(new Intent(app, cls));
	}

	/** The push state the server holds, asked as the app asks it. */
	private static String serverPushState() {
		// A one-slot array lets the callback lambda store its answer, since a lambda may only
		// capture effectively final locals; null in the slot means no answer has arrived yet.
		String[] state = new String[1];
		new PushStateRequest().doAsyncRequest((request, result, code) -> state[0] = result.optJSONObject("response").optString("status"));
		// Holds until the callback has filled the slot, so the method returns the server's answer
		// and not null.
		AppDriver.waitFor(() -> state[0] != null);
		return state[0];
	}

	@Test
	public void eachScreenOpensByIntentAndDoesItsAction() throws Exception {
		AppDriver.login("empty@example.com", "demo123");
		Context app = RuntimeEnvironment.getApplication();

		Activity active = open(ActiveActivity.class);
		active.findViewById(R.id.btn_active_close).performClick();
		assertTrue(active.isFinishing());
		active = open(ActiveActivity.class);
		// Clears the activities already queued, so the next read returns the one started by the
		// background click.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		active.findViewById(R.id.btn_active_bg).performClick();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The data string is also the failure message, so a mismatch shows the actual URL. [\w-]+
		// accepts any report id.
		assertTrue(view.getDataString(), view.getDataString().matches("http://www-qa3\\.monitor-service\\.example/raises_report/[\\w-]+"));
		// One background tap leaves a count of 1 in ActiveSP.
		assertEquals(1, new ActiveSP(app).getCount());
		assertTrue(active.isFinishing());

		assertTrue(open(DashLineActivity.class).findViewById(android.R.id.content) != null);
		assertFalse(open(MonitorTest.class).isFinishing());

		// The user's push is off; opening the screen changes nothing, only taps on its toggle do.
		assertEquals("-1", serverPushState());
		Activity push = open(PushSettingActivity.class);
		// Gives the opened screen time to send a request; the unchanged "-1" on the next line then
		// shows that opening it sent no change.
		AppDriver.settle(500);
		assertEquals("-1", serverPushState());
		push.findViewById(R.id.openPushButton).performClick();
		AppDriver.settle(500);
		push.findViewById(R.id.openPushButton).performClick();
		// Rechecks the server until it reports "1", instead of asserting once right after the
		// taps.
		AppDriver.waitFor(() -> "1".equals(serverPushState()));
		push.findViewById(R.id.pushSoundButton).performClick();
		// The default here is true, so the assertion passes only if PUSH_SOUND was actually stored
		// as false in the "PushSettingActivity" preferences; a missing key would fail.
		assertFalse(app.getSharedPreferences("PushSettingActivity", Context.MODE_PRIVATE).getBoolean(PushSettingActivity.PUSH_SOUND, true));
		push.findViewById(R.id.backButton).performClick();
		assertTrue(push.isFinishing());
	}
}
