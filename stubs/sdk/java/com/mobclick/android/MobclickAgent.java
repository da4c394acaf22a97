package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for an outside analytics service's SDK, which no registry serves. It keeps no
 * statistics and sends nothing; it only lets the app's activities report their resume and pause.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
