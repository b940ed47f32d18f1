/*
 * Releases the owner view's player on the main looper, then clears the reference.
 */
package net.evrorio.android.video;

class ViewDestroyTask implements Runnable {
	final DelayedDestroyTask parent;
	
	ViewDestroyTask(DelayedDestroyTask task) {
		this.parent = task;
	}
	
	@Override
	public void run() {
		parent.owner.player.release();
		parent.owner.player = null;
	}
}
