/*
 * Sleeps for the owner view's delay, then, if that delay was positive and the view is not marked
 * destroyed, posts a ViewDestroyTask to the main looper to release the player.
 */
package net.evrorio.android.video;

import android.os.Handler;
import android.os.Looper;

import net.evrorio.android.lib.util.log.Logger;

class DelayedDestroyTask implements Runnable {
	final VideoPlayerView owner;
	
	DelayedDestroyTask(VideoPlayerView view) {
		owner = view;
	}

	@Override
	public void run() {
		try {
			// Negative delays are clamped to zero because Thread.sleep throws on a negative
			// argument.
			if (owner.delayMillis <= 0)
				owner.delayMillis = 0;
			
			Thread.sleep(owner.delayMillis);
		} catch (Throwable t) {}
		
		if (owner.delayMillis > 0 && !owner.destroyed) {
			try {
				try {
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post(new ViewDestroyTask(this));
				} catch (Throwable t) {}
			} catch (Throwable t) {
				Logger.log("load fail and destroy");
			}
		}
	}
}
