package net.evrorio.android.base.core.app.record;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ads whose apps the SDK has downloaded, by ad id and download source, kept in the app's
 * preferences.
 */
public class AppRecordStore {
	private static AppRecordStore instance;

	/**
	 * The store holds nothing of its own; every call reads the preferences through the context it
	 * is given.
	 */
	public static synchronized AppRecordStore getInstance(Context context) {
		if (instance == null) {
			instance = new AppRecordStore();
		}
		return instance;
	}

	public void add(Context context, int adId, String source, String url) {
		prefs(context).edit().putString(key(adId, source), url).apply();
	}

	/**
	 * The URL recorded for the ad, or null when it has no record.
	 */
	public String find(Context context, int adId, String source) {
		return prefs(context).getString(key(adId, source), null);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("evrorio_app_records", Context.MODE_PRIVATE);
	}

	/**
	 * Example: source "video_ad" and ad 7 give the key "video_ad:7"; a later add for the same pair
	 * replaces the URL.
	 */
	private static String key(int adId, String source) {
		return source + ":" + adId;
	}
}
