/*
 * Handles a tap on the ad controls' download button. It reports the click and sends the ad url to
 * an APK download or a link opener. It then resumes playback, closes the detail layer and records
 * a detail-button click.
 */
package net.evrorio.android.video.controls;

import android.view.View;

import net.evrorio.android.cache.ImageDefaults;
import net.evrorio.android.st.AdActionHelper;
import net.evrorio.android.video.VideoAdManager;

class AdDownloadClickListener implements View.OnClickListener {
	final VideoAdControls owner;

	AdDownloadClickListener(VideoAdControls videoAdControls) {
		owner = videoAdControls;
	}

	/**
	 * Does nothing without an ad model; a null url would throw here.
	 */
	public void onClick(View v) {
		if (owner.videoModel != null) {
			AdActionHelper.reportAction(VideoControlsOverlay.appContext, owner.videoModel, 1);
			String url = owner.videoModel.url;
			// Any url containing ".apk", such as "game.apk?v=2", takes the download path; every
			// other url is opened as a link.
			if (url.contains(".apk")) {
				AdActionHelper.downloadApk(VideoControlsOverlay.appContext, owner.videoModel, owner.videoModel.url, 24, null);
			} else {
				AdActionHelper.openLink(VideoControlsOverlay.appContext, owner.videoModel.id, owner.videoModel.url);
			}
			if (owner.videoPlayer != null) {
				owner.videoPlayer.resume();
			}
			owner.detailLayer.setVisibility(View.GONE);
			
			VideoAdManager.getInstance(VideoControlsOverlay.appContext).trackSave(ImageDefaults.ACTION_TYPE_CLICK,ImageDefaults.PLACE_DETAIL_BUTTON);
		}

	}
}
