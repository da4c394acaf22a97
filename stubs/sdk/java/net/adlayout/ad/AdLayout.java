package net.adlayout.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad SDK's banner view, which no registry serves. It shows no ad and takes no
 * room; layout main holds it and PhonePermance destroys it.
 */
public class AdLayout extends LinearLayout {

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onDestroy() {
	}
}
