package net.adlayout.ad;

import android.content.Context;

/**
 * Stand-in for the ad SDK's push ad manager, which no registry serves. It asks for no ad and
 * pushes nothing.
 */
public class PushAdManager {

	public PushAdManager(Context context) {
	}

	public void getAdOrRecommendAppsForPush(int type, String position) {
	}
}
