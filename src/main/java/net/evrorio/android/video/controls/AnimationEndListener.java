/*
 * Calls VideoAdControls.hide() when the control bar's fade-out animation ends, so the controls
 * mark themselves suspended; start, repeat and cancel events do nothing here.
 */
package net.evrorio.android.video.controls;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;

class AnimationEndListener implements AnimatorListener {
	final VideoAdControls owner;

	AnimationEndListener(VideoAdControls videoAdControls) {
		owner = videoAdControls;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.hide();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
