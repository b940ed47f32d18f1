/*
 * Re-shows the ad controls when the navigation bar reappears, storing each new set of system UI
 * flags on the player for the next comparison.
 */
package net.evrorio.android.video.controls;

import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;

class SystemUiListener implements OnSystemUiVisibilityChangeListener {
	final VideoPlayer owner;

	SystemUiListener(VideoPlayer videoPlayer) {
		owner = videoPlayer;
	}

	@Override
	public void onSystemUiVisibilityChange(int newVis) {
		// XOR keeps only the changed bits; an old value of HIDE_NAVIGATION and a new value of 0
		// yield HIDE_NAVIGATION.
		int changedFlags = owner.systemUiFlags ^ newVis;
		owner.systemUiFlags = newVis;

		// the hide-navigation flag was just cleared: the navigation bar is shown again
		if ((changedFlags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (newVis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
			owner.controls.show();
		}
	}
}
