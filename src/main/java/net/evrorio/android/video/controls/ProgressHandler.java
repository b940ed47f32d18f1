/*
 * Routes each message on its looper to the overlay's static updateProgress, passing msg.what as
 * the percentage, before normal dispatch.
 */
package net.evrorio.android.video.controls;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ProgressHandler extends Handler {
	
	ProgressHandler(Looper looper) {
		super(looper);
	}
	
	@Override
	public void dispatchMessage(Message msg) {

		VideoControlsOverlay.updateProgress(msg.what);
		
		super.dispatchMessage(msg);
	}
	
	
}
