/*
 * Stand-in for ShareSDK, which no registry here serves: only initSDK, which the app calls before
 * sharing. The stand-in's OnekeyShare shares through Android's own chooser, so nothing needs
 * setting up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}
}
