/*
 * Tests the push settings screen and the user tab's push toggle against the stub server's push
 * state, and the notification sound picker. Ringtones stands in for the media store so the sound
 * list has known rows, and ShadowMediaPlayer is given media info so sounds can be prepared.
 * openPushSettings reaches PushSetActivity through the user tab and waits until its switch is
 * clickable before a test touches it. Reopening the screen after finish shows that each change was
 * stored and is read back.
 */
package com.dorbelor.mobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorbelor.mobile.AppDriver;
import com.dorbelor.mobile.AppTestRunner;
import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.model.PushSoundMdl;
import com.dorbelor.mobile.net.PushStateRequest;
import com.dorbelor.mobile.ui.MainActivity;
import com.dorbelor.mobile.ui.PushSetActivity;
import com.dorbelor.mobile.ui.PushSoundActivity;
import com.dorbelor.mobile.ui.UserFragment;

import stubserver.MonitorApiServer;

/** The push settings: the server's push switch, and the notification sound. */
@RunWith(AppTestRunner.class)
public class PushSettingsTest {

	/** The device's media store, holding two internal ringtones. */
	public static class Ringtones extends ContentProvider {
		/**
		 * Row i gets the _ID i + 1, so these titles have ids 1 and 2.
		 */
		static final String[] TITLES = { "钟声", "鸟鸣" };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns are whatever projection the caller asked for.
			MatrixCursor c = new MatrixCursor(projection);
			// Only the internal audio URI yields rows; any other URI gets an empty cursor.
			boolean internal = uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString());
			for (int i = 0; internal && i < TITLES.length; i++) {
				// An item URI has more than three path segments: internal/audio/media/2 has four,
				// and returns only the row whose id is 2.
				if (uri.getPathSegments().size() > 3 && !uri.getLastPathSegment().equals("" + (i + 1))) {
					continue;
				}
				Object[] row = new Object[projection.length];
				for (int k = 0; k < row.length; k++) {
					// The _ID column gets the row's id as a long, and every other column gets the
					// title.
					row[k] = projection[k].equals(MediaStore.Audio.Media._ID) ? (Object) (long) (i + 1) : TITLES[i];
				}
				c.addRow(row);
			}
			// An empty cursor is returned rather than null when nothing matches.
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void freshServer() {
		MonitorApiServer.shared().reset();
	}

	private static PushSetActivity openPushSettings(MainActivity main) throws Exception {
		// The user tab is selected by its fragment class, and settling lets its views appear
		// before the push-set row is clicked.
		main.setRadioButtonChecked(UserFragment.class);
		AppDriver.settle(300);
		main.findViewById(R.id.layout_jpush_set).performClick();
		PushSetActivity set = AppDriver.follow(PushSetActivity.class);
		AppDriver.waitFor(set.findViewById(R.id.pushsetToggleButton)::isClickable);
		return set;
	}

	@Test
	public void theLiebaoPushSwitchReachesTheServerAndSurvivesReopening() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("liebao@example.com", "demo123");
		PushSetActivity set = openPushSettings(main);
		ToggleButton sw = (ToggleButton) set.findViewById(R.id.pushsetToggleButton);
		// This account starts with push on, and the settings below the switch are shown.
		assertTrue(sw.isChecked());
		assertEquals(View.VISIBLE, set.findViewById(R.id.push_set_layout).getVisibility());

		sw.performClick();
		// The switch is not clickable while its request runs, so waiting for it to become
		// clickable again waits for the server's answer.
		AppDriver.waitFor(sw::isClickable);
		assertEquals(set.getString(R.string.jpush_close), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, set.findViewById(R.id.push_set_layout).getVisibility());
		// Finishing and reopening the screen makes it read the state again, which must show push
		// still off.
		set.finish();

		set = openPushSettings(main);
		assertFalse(((ToggleButton) set.findViewById(R.id.pushsetToggleButton)).isChecked());
		assertEquals(View.GONE, set.findViewById(R.id.push_set_layout).getVisibility());
	}

	@Test
	public void theUserTabToggleShowsAndSetsTheServersPushState() throws Exception {
		MainActivity main = (MainActivity) AppDriver.login("demo@example.com", "demo123");
		// Push is turned off elsewhere (another device of the user) after this one stored "on".
		boolean[] answered = new boolean[1];
		// Sends "off" straight to the server, outside the UI, and waits for an answer with state
		// 200.
		new PushStateRequest().doAsyncRequest(false, (request, result, state) -> answered[0] = state == 200);
		AppDriver.waitFor(() -> answered[0]);
		main.setRadioButtonChecked(UserFragment.class);
		AppDriver.settle(300);
		ToggleButton toggle = (ToggleButton) main.findViewById(R.id.pushToggleButton);
		// On the user tab the toggle follows the server's state, not the one stored earlier.
		AppDriver.waitFor(() -> !toggle.isChecked());

		toggle.performClick();
		AppDriver.waitFor(() -> main.getString(R.string.jpush_start).equals(ShadowToast.getTextOfLatestToast()));
		// The click turns push back on, and the application's stored push state follows.
		assertTrue(MainApplication.getInstance().pushState.getPushState());
	}

	@Test
	public void theChosenRingtoneIsSavedAndShownBack() throws Exception {
		// Registers the fake store under MediaStore.AUTHORITY, so the picker's queries reach it.
		Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
		// Every source reports a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity main = (MainActivity) AppDriver.login("liebao@example.com", "demo123");
		PushSetActivity set = openPushSettings(main);
		TextView name = (TextView) set.findViewById(R.id.push_set_sound_name);
		// Before any choice the label shows the default sound name.
		assertEquals(set.getString(R.string.push_sound_name), name.getText().toString());

		set.findViewById(R.id.layout_push_set_tipsound).performClick();
		// The settings screen starts the picker for a result; the test starts that intent itself
		// and later delivers the result by hand.
		Intent request = shadowOf(set).getNextStartedActivityForResult().intent;
		PushSoundActivity sound = (PushSoundActivity) AppDriver.start(request);
		ListView list = (ListView) sound.findViewById(R.id.push_sound_lv);
		// The list has three rows: the two ringtones and one more.
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		ListAdapter rows = list.getAdapter();
		// Finds the second ringtone at position 1 or 2, whichever order the list puts them in.
		int pick = ((PushSoundMdl) rows.getItem(1)).getPSName().equals("鸟鸣") ? 1 : 2;
		list.performItemClick(rows.getView(pick, null, list), pick, pick);
		sound.findViewById(R.id.imgBtn_push_sound_back).performClick();
		assertTrue(sound.isFinishing());
		// Hands the picker's result code and intent back to the settings screen, as the system
		// would on return.
		shadowOf(set).receiveResult(request, shadowOf(sound).getResultCode(), shadowOf(sound).getResultIntent());
		assertEquals("鸟鸣", name.getText().toString());
		// The application's soundUri is the URI of the picked row.
		assertEquals(((PushSoundMdl) rows.getItem(pick)).getPSUri(), MainApplication.getInstance().soundUri);
		set.finish();

		// Reopening shows the saved choice, not the default name.
		set = openPushSettings(main);
		assertEquals("鸟鸣", ((TextView) set.findViewById(R.id.push_set_sound_name)).getText().toString());
	}
}
