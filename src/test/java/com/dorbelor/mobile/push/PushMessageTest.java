/*
 * Tests the JPush paths of the app: registration ids, custom messages counted and notified, and
 * notification taps routed through JPushMessageActivity. push() imitates the push service with a
 * broadcast of its action carrying string extras, then lets the app settle. Results are read from
 * static fields (BaseRequest, MainApplication, MainActivity), the saved user info, the stub
 * server's data, posted notifications looked up by id, and the queue of started activities. Each
 * test resets the stub server and logs in except where it checks behaviour before login.
 */
package com.dorbelor.mobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.sp.UserInfoSP;
import com.dorbelor.mobile.ui.JPushMessageActivity;
import com.dorbelor.mobile.ui.LoginActivity;
import com.dorbelor.mobile.ui.MainActivity;
import com.dorbelor.mobile.ui.project.ProjectActivity;
import com.dorbelor.mobile.ui.project.ProjectFragment;
import com.dorbelor.mobile.ui.server.ServerActivity;
import com.dorbelor.mobile.ui.service.ServiceActivity;

import stubserver.MonitorApiServer;

/** The registration id, alarms arriving by push, their notifications and where a tap leads. */
@RunWith(AppTestRunner.class)
public class PushMessageTest {

	@Before
	public void freshServer() {
		MonitorApiServer.shared().reset();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Delivers a push as the push service does: a broadcast of its action with its extras (key, value...). */
	static void push(String action, String... extras) {
		Intent i = new Intent(action).addCategory(app().getPackageName());
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		app().sendBroadcast(i);
		// Lets the receiver and any request it starts run before the test asserts.
		AppDriver.settle(300);
	}

	private static Notification notification(int id) {
		// Gives null when nothing is posted under that id, which the tests use to assert that no
		// notification was shown.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static String texts(Notification n) {
		// The notification's RemoteViews are inflated into views so their text can be read.
		return AppDriver.texts(n.contentView.apply(app(), null));
	}

	/** Waits until the app starts an activity of the class, and gives its intent. */
	private static Intent started(Class<?> cls) {
		// A one-element array, since the lambda cannot assign a local variable.
		final Intent[] found = new Intent[1];
		AppDriver.waitFor(() -> {
			Intent i;
			// Drains the started-activity queue on each poll, dropping activities of other
			// classes, until one of the wanted class turns up. Intents it drops cannot be read
			// again later.
			while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static String task(String sort, String type, String id) {
		// The values are inserted without escaping, so they must not contain quotes.
		return "{\"task_sort\":\"" + sort + "\",\"task_type\":\"" + type + "\",\"task_id\":\"" + id + "\"}";
	}

	@Test
	public void aNewRegistrationIdIsSentAndKeptOnlyWhenTheServerTakesIt() throws Exception {
		AppDriver.login("demo@example.com", "demo123");
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-new");
		// A new id is stored in BaseRequest.deviceId once the server has taken it, and is also
		// saved in the user info.
		AppDriver.waitFor(() -> "reg-new".equals(BaseRequest.deviceId));
		assertEquals("reg-new", new UserInfoSP(app()).getUsrDeviceId());

		// The session has lapsed on the server: the change is refused (208) and the id stays.
		MonitorApiServer.shared().reset();
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-refused");
		// The refusal sends the user back to the login screen.
		started(LoginActivity.class);
		// The refused id is neither adopted nor saved, so both copies still hold the earlier one.
		assertEquals("reg-new", BaseRequest.deviceId);
		assertEquals("reg-new", new UserInfoSP(app()).getUsrDeviceId());
	}

	@Test
	public void anIdRegisteredBeforeLoginReachesTheServerAtLogin() throws Exception {
		// As in a new process: no session and no id yet.
		BaseRequest.token = "";
		BaseRequest.deviceId = "";
		// The id arrives with no session, and the login that follows must send it along.
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-early");
		AppDriver.login("demo@example.com", "demo123");
		// The stub server's data text is JSON; the first user's reg_id shows what the server
		// received.
		assertEquals("reg-early", new JSONObject(MonitorApiServer.shared().dataText()).getJSONArray("users").getJSONObject(0).getString("reg_id"));
	}

	@Test
	public void liebaoAlarmsRaiseTheCountAndBadgeAndNotifyOncePerInterval() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("liebao@example.com", "demo123");
		// Settling first lets the initial unread count load, so n is the base for the counts that
		// follow.
		AppDriver.settle(2000);
		int n = MainApplication.getInstance().getLiebaoJPushNum();
		TextView badge = (TextView) main.findViewById(R.id.menu_txt_tip_liebaowarning);
		String extra = "{\"msg_id\":\"m1\",\"record_id\":\"r1\"}";

		// With the app on screen the alarm is counted but not notified.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "主控器离线", JPushInterface.EXTRA_EXTRA, extra);
		assertEquals(n + 1, MainApplication.getInstance().getLiebaoJPushNum());
		assertEquals("" + (n + 1), badge.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.llayout_liebaowarning).getVisibility());
		// Nothing is posted under id 33 while the app is on screen.
		assertNull(notification(33));

		// Screen locked: the unread alarms are notified, with vibration as the settings have it.
		shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "主控器离线", JPushInterface.EXTRA_EXTRA, extra);
		Notification first = notification(33);
		assertTrue(texts(first).contains("猎豹告警\n您有" + (n + 2) + "条未读告警消息！"));
		// A non-null vibrate pattern shows vibration was applied.
		assertNotNull(first.vibrate);

		// Within the interval a further alarm is counted, and notified only once the interval has passed.
		((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "主控器离线", JPushInterface.EXTRA_EXTRA, extra);
		assertEquals("" + (n + 3), badge.getText().toString());
		assertNull(notification(33));
		AppDriver.waitFor(() -> notification(33) != null);
		assertTrue(texts(notification(33)).contains("您有" + (n + 3) + "条未读告警消息！"));

		// Tapping it brings the main screen back on the Liebao tab.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		Activity opened = AppDriver.start(shadowOf(notification(33).contentIntent).getSavedIntent());
		assertTrue(opened instanceof JPushMessageActivity);
		// JPushMessageActivity only routes the tap and finishes.
		AppDriver.waitFor(opened::isFinishing);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		// Once the main screen resumes, its tab 3 is checked.
		assertTrue(((RadioButton) ((RadioGroup) main.findViewById(R.id.tabs_rg)).getChildAt(3)).isChecked());
	}

	@Test
	public void aTappedTaskAlarmOpensTheScreenOfItsSiteServiceOrServer() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("demo@example.com", "demo123");
		// As in a process the tap has just started: the type list is loaded first.
		ProjectFragment.siteTypeList = null;
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, task("site", "http", "101"));
		// Each tap opens JPushMessageActivity first, which then starts the screen for the task's
		// sort and type.
		AppDriver.follow(JPushMessageActivity.class);
		Intent site = started(ProjectActivity.class);
		assertEquals("http", site.getStringExtra("project_type"));
		assertEquals("101", site.getStringExtra("project_id"));
		// The type list cleared above has been loaded again before the site screen opens.
		assertNotNull(ProjectFragment.siteTypeList);

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, task("service", "redis", "202"));
		AppDriver.follow(JPushMessageActivity.class);
		Intent service = started(ServiceActivity.class);
		assertEquals("redis", service.getStringExtra("service_type"));
		assertEquals("202", service.getStringExtra("service_id"));

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, task("server", "server", "301"));
		AppDriver.follow(JPushMessageActivity.class);
		Intent server = started(ServerActivity.class);
		// A server task carries its type as the server_state extra.
		assertEquals("server", server.getStringExtra("server_state"));
		assertEquals("301", server.getStringExtra("server_id"));

		// Anything else goes to the alarm tab.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, task("site", "unknown", "1"));
		AppDriver.waitFor(AppDriver.follow(JPushMessageActivity.class)::isFinishing);
		// isGoto and menuIndex 2 record the switch to the alarm tab that the main screen makes.
		assertTrue(main.isGoto);
		assertEquals(2, main.menuIndex);
	}

	@Test
	public void aCustomMessageToALiebaoUserIsNotifiedWithItsTitleAndText() throws Exception {
		AppDriver.login("liebao@example.com", "demo123");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "网站故障",
				JPushInterface.EXTRA_MESSAGE, "主控器页面无法访问", JPushInterface.EXTRA_EXTRA, task("site", "http", "111"));
		Notification n = notification(35);
		// The notification text begins with the title and then the message, each followed by a
		// newline.
		assertTrue(texts(n).startsWith("网站故障\n主控器页面无法访问\n"));

		AppDriver.start(shadowOf(n.contentIntent).getSavedIntent());
		// Opening the notification's intent leads to the site named by the message's task_id.
		assertEquals("111", started(ProjectActivity.class).getStringExtra("project_id"));
		// A further push leaves the app's own notification shown.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{}");
		assertNotNull(notification(35));
	}
}
