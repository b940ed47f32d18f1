package net.evrorio.android.cache;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * The overlays' fade-outs. A view that has faded out gets its full alpha back, so that it shows
 * again when it is made visible.
 */
public class AdViewHelper {
	private static final long FADE_MS = 500;
	private static final long PAUSE_MS = 3000;

	/**
	 * Fades the view out now.
	 */
	public static Animator animateOut(Context context, View view) {
		return fadeOut(view, 0);
	}

	/**
	 * Fades a shown view out again after a pause, and hides it.
	 */
	public static Animator applyAnimation(Context context, final View view) {
		// The view stays shown for 3000 ms, then fades for 500 ms; it is gone 3.5 seconds after
		// the call.
		Animator animator = fadeOut(view, PAUSE_MS);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}
		});
		return animator;
	}

	private static Animator fadeOut(final View view, long delay) {
		// Starts from full alpha, whatever the view showed before.
		view.setAlpha(1f);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		animator.setStartDelay(delay);
		animator.setDuration(FADE_MS);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Runs on cancel as well as on end, so a view never stays transparent.
				view.setAlpha(1f);
			}
		});
		animator.start();
		return animator;
	}
}
