package net.evrorio.android.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.widget.ImageView;

/**
 * The control bar's sound button: a click switches the media sound off or on, and the image tells
 * which.
 */
public class SkipButton extends ImageView {
	private Bitmap soundOn = ImageDefaults.load("sound_on.png");
	private Bitmap soundOff = ImageDefaults.load("sound_off.png");
	private boolean muted = false;

	public SkipButton(Context context) {
		super(context);
		setImageBitmap(soundOn);
	}

	public void handleClick() {
		try {
			AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			// muted flips only after the call succeeds, so on failure the image and the flag stay
			// as they were.
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					muted ? AudioManager.ADJUST_UNMUTE : AudioManager.ADJUST_MUTE, 0);
			muted = !muted;
			setImageBitmap(muted ? soundOff : soundOn);
		} catch (Exception e) {
		}
	}

	/**
	 * Gives the sound back when it was switched off, and frees the images; the button shows
	 * nothing after.
	 */
	public void release() {
		if (muted) {
			handleClick();
		}
		setImageBitmap(null);
		// Recycled only after the view lets go of them; no click may follow release.
		soundOn.recycle();
		soundOff.recycle();
	}
}
