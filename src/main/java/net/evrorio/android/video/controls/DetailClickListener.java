package net.evrorio.android.video.controls;

import android.view.View;

import net.evrorio.android.cache.ImageDefaults;
import net.evrorio.android.st.AdActionHelper;
import net.evrorio.android.video.VideoAdManager;

class DetailClickListener implements View.OnClickListener {
	final VideoPlayer owner;

	DetailClickListener(VideoPlayer videoPlayer) {
		owner = videoPlayer;
	}

	/**
	 * Assumes downloadUrl is not null; startPlayback only attaches this listener when it is
	 * non-empty.
	 */
	public void onClick(View v) {

		AdActionHelper.reportAction(owner.context, owner.adData, 1);

		String url = owner.adData.downloadUrl;
		if (url.contains(".apk")) {
			AdActionHelper.downloadApk(owner.context, owner.adData, owner.adData.downloadUrl,
					24, null);
		} else {
			AdActionHelper.openLink(owner.context, owner.adData.adId, owner.adData.downloadUrl);
		}

		// Tracks with sizeMode, where the other click path passes qualityLevel.
		VideoAdManager.getInstance(owner.context).trackSave(
				ImageDefaults.ACTION_TYPE_CLICK, ImageDefaults.sizeMode);

	}

}
