package net.evrorio.android.base.core.download.manager;

/**
 * The source under which the SDK records the apps that it downloads.
 */
public class DownloadSource {
	public static final String VIDEO_AD = "video_ad";

	/**
	 * Every download is recorded under VIDEO_AD.
	 */
	public static String current() {
		return VIDEO_AD;
	}
}
