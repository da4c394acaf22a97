package net.adlayout.ad.manager;

/**
 * Stand-in for the ad SDK's ad manager, which no registry serves. It holds no ads, so there is
 * nothing to release.
 */
public class AdManager {

	public static void onDestroy() {
	}
}
