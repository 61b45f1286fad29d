/*
 * Checks how the app reacts to connectivity changes and how one keep-alive service restarts the
 * other. Connectivity is faked on the ShadowConnectivityManager and then announced with a
 * CONNECTIVITY_ACTION broadcast, as the system would. The app's reaction is read from the static
 * MainApplication.startNet (0 while online, 1 after a loss in these tests) and from the network
 * notification. The keep-alive test fakes the running process list so that service one sees
 * service two's process missing, then calls startService through the binder interface that onBind
 * returns.
 */
package com.dorbelor.mobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.services.RestartJKBServiceOne;
import com.dorbelor.mobile.services.RestartJKBServiceTwo;
import com.dorbelor.mobile.services.RestartJKBService_1;

import stubserver.MonitorApiServer;

/** The network-loss notice and the keep-alive services. */
@RunWith(AppTestRunner.class)
public class NetworkAndKeepAliveTest {

	@Before
	public void freshServer() {
		// Resets the stub server so each test logs in to the same data.
		MonitorApiServer.shared().reset();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets Wi-Fi on or off (mobile data off) and announces the change as Android does. */
	private static void wifi(boolean on) {
		// An active network is set only when Wi-Fi is on; a null active network stands for no
		// connection.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
		shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
		// A phone still reports each of its networks, disconnected, when none is active.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// The broadcast makes the app's receivers read the new state.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Gives the receivers time to run before the test reads startNet.
		AppDriver.settle(200);
	}

	@Test
	public void losingTheNetworkPostsTheNoticeAndRegainingItCancelsIt() throws Exception {
		AppDriver.login("liebao@example.com", "demo123");
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		wifi(true);
		// Online with Wi-Fi, startNet stays 0.
		assertEquals(0, MainApplication.startNet);
		wifi(false);
		// After the loss, startNet is 1 and the notice is posted under NOTIFY_NETWORK_ID.
		assertEquals(1, MainApplication.startNet);
		Notification notice = shadowOf(nm).getNotification(MainApplication.NOTIFY_NETWORK_ID);
		// The notice's RemoteViews are inflated so their text can be read like any view's.
		assertTrue(AppDriver.texts(notice.contentView.apply(app(), null)).contains(app().getString(R.string.notification_network)));
		// Tapping the notice opens the system Wi-Fi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(notice.contentIntent).getSavedIntent().getAction());

		wifi(true);
		assertEquals(0, MainApplication.startNet);
		// Regaining the network resets startNet and removes the notice.
		assertNull(shadowOf(nm).getNotification(MainApplication.NOTIFY_NETWORK_ID));
	}

	@Test
	public void aDeviceWithoutMobileNetworkingIsOnlineOverWifi() throws Exception {
		AppDriver.login("demo@example.com", "demo123");
		wifi(false);
		// A Wi-Fi-only device reports no mobile network at all.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is still null from wifi(false); only the per-type entries say Wi-Fi
		// is connected, and the mobile entry is now null. The app must tolerate the missing mobile
		// entry and judge by the Wi-Fi entry for startNet to return to 0.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.settle(200);
		assertEquals(0, MainApplication.startNet);
	}

	@Test
	public void serviceOneStartsServiceTwoWhenTwosProcessIsMissing() throws Exception {
		// Each service's process name is read from its manifest entry, so the fake process list
		// uses the same names.
		String one = app().getPackageManager().getServiceInfo(new ComponentName(app(), RestartJKBServiceOne.class), 0).processName;
		String two = app().getPackageManager().getServiceInfo(new ComponentName(app(), RestartJKBServiceTwo.class), 0).processName;
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		// The app's main process (pid 1) and service one's process (pid 2) are listed, and service
		// two's is not.
		shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null),
				new ActivityManager.RunningAppProcessInfo(one, 2, null)));
		RestartJKBServiceOne service = Robolectric.buildService(RestartJKBServiceOne.class).get();
		assertFalse(RestartJKBServiceOne.isProessRunning(service, two));

		// Drains the started-service queue, which the application's own start of both services
		// filled, so the next entry read is the one startService causes.
		while (shadowOf(app()).getNextStartedService() != null) {
			// the application's own start of both services
		}
		// Stub.asInterface turns the binder from onBind into the AIDL interface, and its
		// startService starts service two because its process is missing.
		RestartJKBService_1.Stub.asInterface(service.onBind(new Intent())).startService();
		assertEquals(RestartJKBServiceTwo.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		// Once service two's process is listed, the check finds it by name.
		shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(two, 3, null)));
		assertTrue(RestartJKBServiceOne.isProessRunning(service, two));
	}
}
