/*
 * Tests for app start, login and logout against the reset stub. session reads the stored session
 * afresh on each call, so it always reflects what the app has saved. The tests check each route:
 * launching without a token goes to login, and with one goes straight to the main screen. Login
 * checks for an empty field locally and shows the server's refusal for a wrong password. Logging
 * out through the user tab, or being forced out by a token the server no longer knows, returns to
 * login with an empty token.
 */
package com.dorbelor.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.sp.UserInfoSP;
import com.dorbelor.mobile.ui.project.ProjectFragment;

import stubserver.MonitorApiServer;

/** Start, log in, log out (by hand and forced). */
@RunWith(AppTestRunner.class)
public class StartLoginTest {

	@Before
	public void freshServer() {
		MonitorApiServer.shared().reset();
	}

	private static UserInfoSP session() {
		return new UserInfoSP(RuntimeEnvironment.getApplication());
	}

	@Test
	public void startWithoutTokenOpensLoginAndWithTokenOpensMain() throws Exception {
		AppDriver.launch();
		AppDriver.follow(LoginActivity.class);

		// The main screen is finished so that the next launch has to choose its first screen
		// again.
		AppDriver.login("demo@example.com", "demo123").finish();
		String token = session().getUsrToken();
		assertFalse(token.isEmpty());
		AppDriver.launch();
		MainActivity main = AppDriver.follow(MainActivity.class);
		// The relaunch keeps the stored token unchanged.
		assertEquals(token, session().getUsrToken());
		assertFalse(main.isFinishing());
	}

	@Test
	public void loginChecksFieldsAndShowsTheServersRefusal() throws Exception {
		AppDriver.launch();
		Activity login = AppDriver.follow(LoginActivity.class);
		((EditText) login.findViewById(R.id.nameEditText)).setText("demo@example.com");
		((EditText) login.findViewById(R.id.passwordEditText)).setText("");
		login.findViewById(R.id.loginButton).performClick();
		// The empty-password toast comes from resources and is shown at once, before any request,
		// so no wait is needed.
		assertEquals(login.getString(R.string.login_check_empty), ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.passwordEditText)).setText("wrong");
		login.findViewById(R.id.loginButton).performClick();
		// The refusal text comes from the server reply, which arrives asynchronously.
		AppDriver.waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A refused login starts no activity and leaves the token empty.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", session().getUsrToken());
	}

	@Test
	public void logoutFromTheUserTabReturnsToLoginWithTheSessionCleared() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("demo@example.com", "demo123");
		assertFalse(session().getUsrToken().isEmpty());
		// The Home loads are given time to finish before the tab switch.
		AppDriver.settle(500);
		main.setRadioButtonChecked(UserFragment.class);
		AppDriver.settle(300);
		main.findViewById(R.id.layout_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_exit_sure).performClick();
		AppDriver.follow(LoginActivity.class);
		assertEquals("", session().getUsrToken());
	}

	@Test
	public void anUnknownTokenForcesLogoutAndLoginShowsWhy() throws Exception {
		AppDriver.login("demo@example.com", "demo123");
		AppDriver.settle(500);
		// Resetting the stub mid-session makes the saved token unknown to it.
		MonitorApiServer.shared().reset();
		// Switching to the project tab makes a request with the old token, which triggers the
		// forced logout.
		MainActivity.getInstance().setRadioButtonChecked(ProjectFragment.class);
		Activity login = AppDriver.follow(LoginActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("登录已失效，请重新登录"));
		assertEquals("", session().getUsrToken());
		assertFalse(login.isFinishing());
	}
}
