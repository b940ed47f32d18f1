/*
 * A once-a-second tick that shows the whole seconds left on the controls and reposts itself
 * through VideoPlayer.scheduleProgress() until playback nears its end.
 */
package net.evrorio.android.video.controls;

class ProgressUpdater implements Runnable {
	final VideoPlayer owner;

	ProgressUpdater(VideoPlayer videoPlayer) {
		owner = videoPlayer;
	}

	@Override
	public void run() {
		try {
			if (owner.videoView == null) {
				return;
			}

			if (owner.duration == -1) {
				owner.duration = owner.videoView.getDuration();
			}
			int currentPosition = owner.videoView.getCurrentPosition();

			// The chain stops in the last 500 ms or while duration is not positive; being paused
			// only skips the display. For example, 15000 and 3200 give 11 seconds.
			if (currentPosition < owner.duration - 500) {
				if (owner.duration > 0) {
					int secondsRemaining = (owner.duration - currentPosition) / 1000;
					if (!owner.paused) {
						owner.controls.setTime(secondsRemaining);
					}

					owner.scheduleProgress();
				}
			} 
		} catch (Exception e) {
		}
	}
}
