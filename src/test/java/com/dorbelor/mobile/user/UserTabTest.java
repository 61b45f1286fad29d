/*
 * Covers the User tab: the account info figures for three kinds of account, the update check's
 * dialogs, download and install intent, the about page, and the crash page's HTTP test and web
 * view. userTab logs in and checks the last radio button of tabs_rg. accountInfo then follows the
 * click into UserInfoActivity. dialogWith returns the latest dialog only while it shows and holds
 * a given view. This lets the waits tell the start-up update prompt apart from the User tab's. The
 * shared server is reset before each test, and publishVersion changes the version that
 * dashboard/check_ver offers.
 */
package com.dorbelor.mobile.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.ui.AboutMeActivity;
import com.dorbelor.mobile.ui.CrashActivity;
import com.dorbelor.mobile.ui.UserInfoActivity;
import com.dorbelor.mobile.ui.WebViewActivity;

import stubserver.AccountApi;
import stubserver.MonitorApiServer;

/** The User tab's account info, update, about and crash/HTTP test pages. */
@RunWith(AppTestRunner.class)
public class UserTabTest {

	@Before
	public void freshServer() {
		// Tests publish versions and replace served files on the shared server, so each test must
		// start from reset data.
		MonitorApiServer.shared().reset();
	}

	/** Logs in and shows the User tab (the last tab). */
	private static Activity userTab(String email) throws Exception {
		Activity main = AppDriver.login(email, "demo123");
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs_rg);
		((RadioButton) tabs.getChildAt(tabs.getChildCount() - 1)).setChecked(true);
		// Lets the tab switch take effect before the caller looks up views on it.
		AppDriver.settle(200);
		return main;
	}

	/** Logs in and opens 我的 → account info. */
	private static UserInfoActivity accountInfo(String email) throws Exception {
		userTab(email).findViewById(R.id.layout_goto_userinfo).performClick();
		// follow returns the activity that the click started, cast to the asked class.
		return AppDriver.follow(UserInfoActivity.class);
	}

	private static Dialog dialogWith(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when no dialog exists, when the latest one is dismissed, or when it lacks
		// the view. The waits below use this to tell one prompt from another.
		return d != null && d.isShowing() && d.getWindow().findViewById(id) != null ? d : null;
	}

	@Test
	public void accountInfoShowsThePackageFigures() throws Exception {
		UserInfoActivity info = accountInfo("demo@example.com");
		View shownInfo = info.findViewById(R.id.layout_user_info);
		// The figures are read only after layout_user_info becomes visible.
		AppDriver.waitFor(() -> shownInfo.getVisibility() == View.VISIBLE);
		String shown = AppDriver.texts(shownInfo);
		assertTrue(shown, shown.contains("企业版\n") && shown.contains("37/100"));
		assertTrue(shown, shown.contains("分布式监测点：12个指定监测点中任选5个"));
		// This account has 20 days left.
		assertEquals("20", ((TextView) info.findViewById(R.id.user_info_txt_remain_days)).getText().toString());
		assertTrue(shown, shown.contains("到期日："));
		// Created counts of sites, servers and services (from the user's tasks) over their quotas, then web analysis.
		assertTrue(shown, shown.matches("(?s).*\n\\d+/10\n.*\n\\d+/2\n.*\n\\d+/14\n.*\n0/3\n.*"));
		// This account's info hides the API row.
		assertEquals(View.GONE, info.findViewById(R.id.user_info_layout_api).getVisibility());
		info.findViewById(R.id.imgBtn_userinfo_back).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void aFreeAccountShowsItsEditionInTheRingWithoutDays() throws Exception {
		UserInfoActivity info = accountInfo("empty@example.com");
		View remain = info.findViewById(R.id.user_info_txt_remain);
		// A free account shows its edition, 免费版, in the ring instead of a day count.
		AppDriver.waitFor(() -> "免费版".equals(((TextView) remain).getText().toString()));
		assertTrue(remain.isShown() && info.findViewById(R.id.user_info_round_bar).isShown());
		// The remaining-days row is gone for a free account.
		assertEquals(View.GONE, info.findViewById(R.id.user_info_layout_remain_days).getVisibility());
	}

	@Test
	public void anAccountWithoutPackageGetsTheClosingDialog() throws Exception {
		UserInfoActivity info = accountInfo("nopackage@example.com");
		// An account with no package gets a dialog that has a close button instead of the info.
		AppDriver.waitFor(() -> dialogWith(R.id.btn_dialog_close) != null);
		Dialog d = dialogWith(R.id.btn_dialog_close);
		assertEquals("该账户尚未分配套餐，请稍后再试！",
				((TextView) d.getWindow().findViewById(R.id.txt_dialog_content)).getText().toString());
		d.getWindow().findViewById(R.id.btn_dialog_close).performClick();
		// Closing that dialog also finishes the info screen.
		assertTrue(info.isFinishing());
	}

	@Test
	public void aNewerVersionDownloadsTheApkAndStartsTheInstaller() throws Exception {
		// A device with its storage mounted, as Android reports it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Logging in runs the start-up update check, whose prompt is awaited next.
		Activity main = userTab("demo@example.com");
		// The start-up check's prompt has the "don't remind" box; the User tab's has none.
		AppDriver.waitFor(() -> dialogWith(R.id.ckb_isprompt) != null);
		// The tab's own check runs while the start-up prompt may still be showing.
		main.findViewById(R.id.layout_check_update).performClick();
		// The wait succeeds only when the latest dialog's ckb_isprompt is GONE, that is, when the
		// User tab's prompt has replaced the start-up one.
		AppDriver.waitFor(() -> dialogWith(R.id.ckb_isprompt) != null
				&& dialogWith(R.id.ckb_isprompt).getWindow().findViewById(R.id.ckb_isprompt).getVisibility() == View.GONE);
		dialogWith(R.id.btn_update_sure).getWindow().findViewById(R.id.btn_update_sure).performClick();
		Intent[] install = new Intent[1];
		// The assignment inside the condition keeps each started intent; a non-VIEW intent is
		// taken from the queue and passed over on the next check.
		AppDriver.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(install[0].getAction()));
		// Kept in the app's own files, where no other app can replace it before it is installed.
		String apk = new java.io.File(main.getFilesDir(), "app-1.3.0.apk").getPath();
		assertEquals("file://" + apk, install[0].getDataString());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		// The package is fetched from the same URL the server offers, so the saved file must match
		// the served bytes exactly.
		try (InputStream in = new URL(MonitorApiServer.shared().baseUrl() + "download/app-1.3.0.apk").openStream()) {
			in.transferTo(served);
		}
		assertArrayEquals(served.toByteArray(), Files.readAllBytes(Paths.get(apk)));
	}

	@Test
	public void aForcedVersionOpensTheForcedDialogAgainWhenItsDownloadFails() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Version 12 forces the update on installed codes 10 and 11. The same-version test shows
		// the installed code is 11, so it is forced here.
		AccountApi.publishVersion(MonitorApiServer.shared(), 12, "10,11");
		Activity main = userTab("demo@example.com");
		AppDriver.waitFor(() -> dialogWith(R.id.ckb_isprompt) != null);
		main.findViewById(R.id.layout_check_update).performClick();
		// Requiring no ckb_isprompt picks the User tab's dialog over the start-up one.
		AppDriver.waitFor(() -> dialogWith(R.id.btn_update_sure) != null && dialogWith(R.id.ckb_isprompt) == null);
		Dialog forced = dialogWith(R.id.btn_update_sure);
		// A forced update offers no cancel button.
		assertNull(forced.getWindow().findViewById(R.id.btn_update_cancel));
		// check_ver has already registered the package by now; serveFile is then given null for
		// that path, and the test expects the download-failed toast.
		MonitorApiServer.shared().serveFile("download/app-1.3.0.apk", null);
		forced.getWindow().findViewById(R.id.btn_update_sure).performClick();
		AppDriver.waitFor(() -> "文件下载失败.".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the forced dialog shows again, still without a cancel button.
		AppDriver.waitFor(() -> dialogWith(R.id.btn_update_sure) != null);
		assertNull(dialogWith(R.id.btn_update_sure).getWindow().findViewById(R.id.btn_update_cancel));
	}

	@Test
	public void theSameVersionToastsLatest() throws Exception {
		// Code 11 with an empty setup list matches the installed version.
		AccountApi.publishVersion(MonitorApiServer.shared(), 11, "");
		Activity main = userTab("demo@example.com");
		main.findViewById(R.id.layout_check_update).performClick();
		AppDriver.waitFor(() -> main.getString(R.string.check_update_thelastest).equals(ShadowToast.getTextOfLatestToast()));
		// Being up to date gives only the toast, never the update dialog.
		assertNull(dialogWith(R.id.btn_update_sure));
	}

	@Test
	public void aboutOpensAndCloses() throws Exception {
		Activity main = userTab("demo@example.com");
		main.findViewById(R.id.layout_about_us).performClick();
		AboutMeActivity about = AppDriver.follow(AboutMeActivity.class);
		about.findViewById(R.id.leftButton).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void theTestPageShowsTheServersAnswerAndOpensTheWebPage() throws Exception {
		Activity main = userTab("demo@example.com");
		main.findViewById(R.id.layout_crash).performClick();
		CrashActivity crash = AppDriver.follow(CrashActivity.class);
		// A login with an email and no password, which AccountApi answers with result 201 and
		// 邮箱或密码错误.
		String url = MonitorApiServer.shared().baseUrl() + "user/login?email=x";
		((EditText) crash.findViewById(R.id.edit_site)).setText(url);
		crash.findViewById(R.id.btn_send).performClick();
		TextView result = (TextView) crash.findViewById(R.id.txt_result);
		// The result text is checked only once the 返回值： marker appears.
		AppDriver.waitFor(() -> result.getText().toString().contains("返回值："));
		String text = result.getText().toString();
		// The HTTP status is 200 even though the API's own result is 201, because the error is
		// carried in the body.
		assertTrue(text, text.contains("状态码：200\n返回值：{") && text.contains("\"result\":201") && text.contains("邮箱或密码错误"));
		// The response's headers come first.
		assertTrue(text, text.toLowerCase().contains("content-type: application/json"));

		crash.findViewById(R.id.btn_html).performClick();
		WebViewActivity web = AppDriver.follow(WebViewActivity.class);
		((EditText) web.findViewById(R.id.web_view_edit)).setText(url);
		web.findViewById(R.id.web_view_btn).performClick();
		// The web view must have loaded exactly the typed URL.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
