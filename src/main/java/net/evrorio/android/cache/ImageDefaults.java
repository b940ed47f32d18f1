package net.evrorio.android.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * The overlays' images, small PNG files shipped beside this class, and the codes that their
 * clicks are counted under.
 */
public class ImageDefaults {
	/** the action that a click is counted as */
	public static final int ACTION_TYPE_CLICK = 1;
	/** where a click came from: the detail layer's button */
	public static final int PLACE_DETAIL_BUTTON = 1;
	/** where a click came from: the control bar's text */
	public static final int PLACE_CLICK_TEXT = 2;
	/** where a click came from: the info card */
	public static final int PLACE_INFO_CARD = 3;

	/** the arrow beside the bar's text */
	public static Bitmap getArrowBitmap() {
		return load("arrow.png");
	}

	/** the close button */
	public static Bitmap getCloseBitmap() {
		return load("close.png");
	}

	/** the logo shown while the video loads */
	public static Bitmap getLoadingLogoBitmap() {
		return load("loading.png");
	}

	/** the bar that grows with the load's progress */
	public static Bitmap getProgressBitmap() {
		return load("progress.png");
	}

	/**
	 * Resolved relative to this class's package. A missing file or a failed decode gives null, and
	 * each call decodes a new Bitmap.
	 */
	static Bitmap load(String name) {
		try (InputStream in = ImageDefaults.class.getResourceAsStream(name)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
