/*
 * Holds notification settings in the "com.dorbelor.mobile.pushstate" preferences file: an overall
 * push switch, sound and vibration switches, and a chosen sound's name and path. The constructor
 * loads every value into fields, and the getters read those fields. The plain setters change only
 * memory, so a change is persisted only by a later save call. Each save method opens the file if
 * needed, writes its keys and commits synchronously, and returns true unless an exception was
 * thrown.
 */
package com.dorbelor.mobile.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dorbelor.mobile.log.CLog;

public class JPushStateSP {
	private static final String TAG = "JPushStateSP";

	/**
	 * All three switches start true, matching the defaults used when a key is absent, so a fresh
	 * install reads as fully enabled.
	 */
	private boolean pushState = true;
	private boolean pushSoundState = true;
	private boolean pushShakeState = true;
	private String soundName = "";
	private String soundPath = "";

	private SharedPreferences sp = null;
	private Context mContext;

	public JPushStateSP(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		try {
			// sp stays null only if an earlier open failed, which is why every save method repeats
			// this lazy open.
			if (sp == null) {
				sp = mContext.getSharedPreferences(
						"com.dorbelor.mobile.pushstate",
						Context.MODE_PRIVATE);
			}

			pushState = sp.getBoolean("push_state", true);
			pushSoundState = sp.getBoolean("pushSound", true);
			pushShakeState = sp.getBoolean("pushShake", true);
			// The default name pairs with the empty default path, which getSoundUri maps to the
			// system notification sound.
			soundName = sp.getString("com.dorbelor.pushsoundname", "跟随系统");
			soundPath = sp.getString("com.dorbelor.pushsoundpath", "");
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "init------错误信息：" + e.toString());
		}
	}

	public boolean getPushState() {
		return pushState;
	}

	public boolean getPushSoundState() {
		return pushSoundState;
	}

	public boolean getPushShakeState() {
		return pushShakeState;
	}

	public String getSoundName() {
		return soundName;
	}

	public String getSoundPath() {
		return soundPath;
	}

	/**
	 * An empty path resolves to the device's current default notification ringtone. Any other path
	 * is parsed as a URI string without checking that it exists.
	 */
	public Uri getSoundUri() {
		Uri uri = null;
		if (soundPath.equals("")) {
			uri = RingtoneManager.getActualDefaultRingtoneUri(
					mContext, RingtoneManager.TYPE_NOTIFICATION);
		} else {
			uri = Uri.parse(soundPath);
		}

		return uri;
	}

	/**
	 * Setters change memory only; call savePushState() or savePushSound() afterwards to persist.
	 */
	public void setPushState(boolean _pushState) {
		pushState = _pushState;
	}

	public void setPushSoundState(boolean _pushSound) {
		pushSoundState = _pushSound;
	}

	public void setPushShakeState(boolean _pusheShake) {
		pushShakeState = _pusheShake;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}

	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	/**
	 * Writes the three switch fields in one commit; the sound name and path are not included.
	 */
	public boolean savePushState() {
		boolean b = false;

		try {
			if (sp == null) {
				sp = mContext.getSharedPreferences("com.dorbelor.mobile.pushstate",
						Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("push_state", pushState);
			editor.putBoolean("pushSound", pushSoundState);
			editor.putBoolean("pushShake", pushShakeState);
			editor.commit();

			b = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "savePushState------错误信息：" + e.toString());
		}

		return b;
	}

	/**
	 * Updates the fields first, so they hold the new values even when the write throws.
	 */
	public boolean savePushState(boolean _pushState, boolean _pushSound,
			boolean pushShake) {
		boolean b = false;
		try {
			if (sp == null) {
				sp = mContext.getSharedPreferences("com.dorbelor.mobile.pushstate",
						Context.MODE_PRIVATE);
			}

			pushState = _pushState;
			pushSoundState = _pushSound;
			pushShakeState = pushShake;

			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("push_state", _pushState);
			editor.putBoolean("pushSound", _pushSound);
			editor.putBoolean("pushShake", pushShake);
			editor.commit();

			b = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "savePushState------错误信息：" + e.toString());
		}
		return b;
	}

	/**
	 * Writes only the push_state key; the sound and vibration keys keep their stored values.
	 */
	public boolean savePushState(boolean _pushState) {
		boolean b = false;
		try {
			if (sp == null) {
				sp = mContext.getSharedPreferences("com.dorbelor.mobile.pushstate",
						Context.MODE_PRIVATE);
			}

			pushState = _pushState;
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("push_state", _pushState);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "savePushState------错误信息：" + e.toString());
		}
		return b;
	}

	/**
	 * Like the single-flag overload, but for the sound switch only.
	 */
	public boolean savePushSoundState(boolean _pushSound) {
		boolean b = false;
		try {
			if (sp == null) {
				sp = mContext.getSharedPreferences("com.dorbelor.mobile.pushstate",
						Context.MODE_PRIVATE);
			}

			pushSoundState = _pushSound;

			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("pushSound", _pushSound);
			editor.commit();

			b = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "savePushState------错误信息：" + e.toString());
		}
		return b;
	}

	public boolean savePushShakeState(boolean pushShake) {
		boolean b = false;
		try {
			if (sp == null) {
				sp = mContext.getSharedPreferences("com.dorbelor.mobile.pushstate",
						Context.MODE_PRIVATE);
			}

			pushShakeState = pushShake;

			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("pushShake", pushShake);
			editor.commit();

			b = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "savePushState------错误信息：" + e.toString());
		}

		return b;
	}

	/**
	 * Persists the current name and path fields together, so set both with the setters before
	 * calling.
	 */
	public boolean savePushSound() {
		boolean res = false;

		try {
			if (sp == null) {
				sp = mContext.getSharedPreferences("com.dorbelor.mobile.pushstate",
						Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = sp.edit();
			editor.putString("com.dorbelor.pushsoundname", soundName);
			editor.putString("com.dorbelor.pushsoundpath", soundPath);
			editor.commit();

			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setPushSound------错误信息：" + e.toString());
		}

		return res;
	}

	/**
	 * Updates both fields and both keys together, keeping name and path consistent in memory and
	 * on disk.
	 */
	public boolean savePushSound(String _soundName, String _soundPath) {
		boolean res = false;

		try {
			if (sp == null) {
				sp = mContext.getSharedPreferences("com.dorbelor.mobile.pushstate",
						Context.MODE_PRIVATE);
			}

			soundName = _soundName;
			soundPath = _soundPath;

			SharedPreferences.Editor editor = sp.edit();
			editor.putString("com.dorbelor.pushsoundname", _soundName);
			editor.putString("com.dorbelor.pushsoundpath", _soundPath);
			editor.commit();

			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setPushSound------错误信息：" + e.toString());
		}

		return res;
	}
}
