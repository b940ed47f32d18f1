package net.evrorio.android.video.controls;

import android.view.View.OnSystemUiVisibilityChangeListener;

class SystemUiListener implements OnSystemUiVisibilityChangeListener {
	final VideoPlayer owner;

	SystemUiListener(VideoPlayer videoPlayer) {
		owner = videoPlayer;
	}

	@Override
	public void onSystemUiVisibilityChange(int newVis) {
		// XOR gives the bits that changed since the last callback.
		int changedFlags = owner.systemUiFlags ^ newVis;
		owner.systemUiFlags = newVis;

		// flag 2 was just cleared: the navigation bar is shown again
		if ((changedFlags & 2) != 0 && (newVis & 2) == 0) {
			owner.controls.show();
		}
	}
}
