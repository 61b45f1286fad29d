package com.dorbelor.mobile;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import stubserver.MonitorApiServer;

/**
 * The start of the app (README): with the replacement server running, launches the manifest's
 * launcher activity, follows the screens the app starts, prints each screen's class and texts, and
 * saves the last screen as target/last-screen.png. With -Dlogin=EMAIL:PASSWORD it fills the login
 * screen and presses its button. Run it alone: mvn -B test -Dtest=StartHarness
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {

	@Test
	public void start() throws Exception {
		System.out.println("replacement server: " + MonitorApiServer.shared().baseUrl());
		Activity screen = AppDriver.launch();
		String login = System.getProperty("login", "");
		for (int step = 0; step < 10; step++) {
			AppDriver.settle(1500);
			print(screen);
			if (!login.isEmpty() && screen.findViewById(R.id.loginButton) != null) {
				String[] parts = login.split(":", 2);
				((EditText) screen.findViewById(R.id.nameEditText)).setText(parts[0]);
				((EditText) screen.findViewById(R.id.passwordEditText)).setText(parts.length > 1 ? parts[1] : "");
				screen.findViewById(R.id.loginButton).performClick();
				login = "";
			}
			Intent next = waitForNext(screen);
			if (next == null) {
				break;
			}
			screen = AppDriver.start(next);
		}
		save(screen);
	}

	/** The next activity the app starts within a few seconds, or null. */
	private static Intent waitForNext(Activity screen) {
		final Intent[] next = new Intent[1];
		try {
			AppDriver.waitFor(() -> {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			});
		} catch (AssertionError timedOut) {
			return null;
		}
		return next[0];
	}

	private static void print(Activity screen) {
		System.out.println("=== " + screen.getClass().getName());
		System.out.println(AppDriver.texts(screen.getWindow().getDecorView()));
	}

	private static void save(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/last-screen.png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("saved " + out.getAbsolutePath());
	}
}
