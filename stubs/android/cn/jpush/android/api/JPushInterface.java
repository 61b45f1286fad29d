/*
 * Stand-in for the JPush Android client, which no registry here serves: only the members the app
 * calls. It opens no connection and delivers nothing itself; a push message is a broadcast with
 * the actions and extras below, sent to the app's PushMessageReceiver by a test or a run as the
 * push service would send it.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.extra.REGISTRATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.extra.NOTIFICATION_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.extra.ALERT";
	public static final String EXTRA_TITLE = "cn.jpush.android.extra.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.extra.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.extra.EXTRA";

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	// The push client clears only the notifications it shows itself; the stand-in shows none,
	// so the app's own notifications stay.
	public static void clearAllNotifications(Context context) {
	}

	// Nothing is delivered by the stand-in, so there is nothing to stop or resume.
	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
	}

	// The service's usage statistics: none here.
	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
