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
	 * Assumes url is not null; startPlayback only attaches this listener when it is
	 * non-empty.
	 */
	public void onClick(View v) {

		AdActionHelper.reportAction(owner.context, owner.adData, 1);

		String url = owner.adData.url;
		if (url.contains(".apk")) {
			AdActionHelper.downloadApk(owner.context, owner.adData, owner.adData.url,
					24, null);
		} else {
			AdActionHelper.openLink(owner.context, owner.adData.id, owner.adData.url);
		}

		// Tracks with PLACE_CLICK_TEXT, where the other click path passes PLACE_DETAIL_BUTTON.
		VideoAdManager.getInstance(owner.context).trackSave(
				ImageDefaults.ACTION_TYPE_CLICK, ImageDefaults.PLACE_CLICK_TEXT);

	}

}
