/*
 * VideoAdControls.show() posts this with a 3-second delay to begin the control bar fade-out.
 */
package net.evrorio.android.video.controls;

class DeferredStartTask implements Runnable {
	final VideoAdControls owner;

	DeferredStartTask(VideoAdControls videoAdControls) {
		owner = videoAdControls;
	}

	@Override
	public void run() {
		owner.startFadeOut();
	}
}
