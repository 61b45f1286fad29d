/*
 * Stand-in for the JPush Android client's notification builder, which no registry here serves:
 * only the constructor and the public fields the app sets (icon, flags, defaults of the
 * notifications the push service would show).
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
