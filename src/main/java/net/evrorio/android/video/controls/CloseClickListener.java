/*
 * Closes the ad detail layer on tap, first resuming the video if a player is attached and paused.
 */
package net.evrorio.android.video.controls;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final VideoAdControls owner;

	CloseClickListener(VideoAdControls videoAdControls) {
		owner = videoAdControls;
	}

	@Override
	public void onClick(View v) {
		if (owner.videoPlayer != null) {
			owner.videoPlayer.resume();
		}
		owner.detailLayer.setVisibility(View.GONE);
	}
}
