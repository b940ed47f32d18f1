/*
 * Reports the screen's sizes from the display metrics, through one shared instance that is made on
 * first use.
 */
package net.evrorio.android.base.util.device;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceInfo {
	private static DeviceInfo instance;
	private final Context context;

	private DeviceInfo(Context context) {
		// Keeps the application context, so the shared instance holds no activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	/**
	 * The screen's shorter side, in either orientation.
	 */
	public int getScreenWidth() {
		// For example, 1080x1920 in portrait and 1920x1080 in landscape both give 1080.
		return Math.min(metrics().widthPixels, metrics().heightPixels);
	}

	/**
	 * The screen's longer side, in either orientation.
	 */
	public int getScreenHeight() {
		return Math.max(metrics().widthPixels, metrics().heightPixels);
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}
}
