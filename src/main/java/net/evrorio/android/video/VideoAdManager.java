package net.evrorio.android.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.evrorio.android.base.core.download.manager.DownloadManager;
import net.evrorio.android.video.model.VideoInfoModel;

/**
 * The SDK's video ad facade, one per app: its preferences, the tracking of the ad apps that it
 * downloads, and the counts of what the user does with its ads.
 */
public class VideoAdManager {
	private static VideoAdManager instance;

	final SharedPreferences prefs;
	final Handler handler;
	private final VideoDownloadManager downloadManager;
	private boolean hideControlBar = false;

	private VideoAdManager(Context context) {
		// The application context is held because the one instance outlives any activity.
		final Context app = context.getApplicationContext();
		prefs = app.getSharedPreferences("evrorio_video_ads", Context.MODE_PRIVATE);
		// Messages are handled on the main thread, so the models are saved from there.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 14: a download was adopted, 15: one completed
				if (msg.what == 14 || msg.what == 15) {
					prefs.edit().putString("models", downloadManager.serializeModels()).apply();
				}
				// 15 carries the id of the model whose app is ready to install
				if (msg.what == 15) {
					for (VideoInfoModel model : downloadManager.getModels()) {
						// Compared with equals, so msg.obj must be the id as a String.
						if (model.id.equals(msg.obj)) {
							new DownloadNotifier(app, model).showInstallNotification();
						}
					}
				}
			}
		};
		// Created after the handler because it is given this instance. The handler reads
		// downloadManager only when a message arrives, after the constructor has set it.
		downloadManager = new VideoDownloadManager(app, this);
		DownloadManager.getInstance(app).addListener(downloadManager);
	}

	/**
	 * Synchronized so two threads cannot build two instances; the first caller's context is the
	 * one kept.
	 */
	public static synchronized VideoAdManager getInstance(Context context) {
		if (instance == null) {
			instance = new VideoAdManager(context);
		}
		return instance;
	}

	public VideoDownloadManager getDownloadManager() {
		return downloadManager;
	}

	public boolean isHideControlBar() {
		return hideControlBar;
	}

	/**
	 * Hides the control bar of the ads' overlays, all but those of display type 2.
	 */
	public void setHideControlBar(boolean hide) {
		hideControlBar = hide;
	}

	/**
	 * Counts the action at the place, kept in the preferences.
	 */
	public void trackSave(int action, int place) {
		// Example: action 1 at place 3 is counted under "track_1_3".
		String key = "track_" + action + "_" + place;
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
	}
}
