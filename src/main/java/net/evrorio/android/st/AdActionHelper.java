package net.evrorio.android.st;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import net.evrorio.android.base.core.app.record.AppRecordStore;
import net.evrorio.android.base.core.download.manager.DownloadSource;
import net.evrorio.android.base.core.download.service.launch.DownloadStarter;
import net.evrorio.android.base.core.model.download.DownloadConfig;
import net.evrorio.android.cache.Config;
import net.evrorio.android.cache.Downloader;
import net.evrorio.android.lib.util.log.Logger;
import net.evrorio.android.sdk.app.web.download.UpdateUrls;
import net.evrorio.android.sdk.base.util.StringUtils;
import net.evrorio.android.settings.values.Paths;
import net.evrorio.android.video.VideoAdManager;
import net.evrorio.android.video.listener.VideoApkDownloadListener;
import net.evrorio.android.video.model.VideoAdData;
import net.evrorio.android.video.model.VideoInfoModel;

/**
 * What an ad's impression and click lead to: the report to the ad server, the download of the
 * ad's app, the opening of its link.
 */
public class AdActionHelper {
	/**
	 * Sends the ad's id and the action's code (1: a click, 8: an impression) to the ad server, off
	 * the main thread.
	 */
	public static void reportAction(final Context context, VideoAdData ad, int type) {
		final String url = StringUtils.getUrlScheme() + UpdateUrls.getServerHost() + "/report?id=" + ad.id
				+ "&action=" + type;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The response body is not needed; the temp file only gives the Downloader a
					// target and is deleted right after.
					File answer = File.createTempFile("report", null, context.getCacheDir());
					int status = new Downloader(context, url, answer).download(null);
					answer.delete();
					// A non-zero status is only logged, and nothing retries the report.
					if (status != 0) {
						Logger.log("report failed (" + status + "): " + url);
					}
				} catch (Exception e) {
					Logger.error(Config.LOG_TAG, e);
				}
			}
		}).start();
	}

	/**
	 * Records the ad, lets the video download manager adopt the download with the listener, and
	 * starts it.
	 */
	public static void downloadApk(Context context, VideoAdData ad, String url, int type,
			VideoApkDownloadListener listener) {
		// The ad is recorded against the URL before the download is set up.
		AppRecordStore.getInstance(context).add(context, ad.id, DownloadSource.current(), url);

		VideoInfoModel model = new VideoInfoModel();
		model.id = String.valueOf(ad.id);
		model.name = ad.name;
		model.url = url;
		model.data = ad;
		model.setDownloadListener(listener);
		// Must come before DownloadStarter.start, so the model is already pending when the
		// download is adopted.
		VideoAdManager.getInstance(context).getDownloadManager().setPendingModel(model);

		DownloadConfig config = new DownloadConfig();
		config.setDownloadUrl(url);
		config.setFileName(ad.fileName);
		config.setSaveDir(Paths.downloadDir);
		DownloadStarter.start(context, config, type);
	}

	public static void openLink(Context context, int adId, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Required when the context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
