/*
 * Ad video controls that fade out the control bar and open a detail layer with a download button.
 * show() posts fadeOutTask to run 3 seconds later, and the fade animation ends by calling hide(),
 * which sets suspended. The next show() then clears the flag and animates the bar instead of
 * scheduling another fade.
 */
package net.evrorio.android.video.controls;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import net.evrorio.android.cache.AdViewHelper;
import net.evrorio.android.video.model.VideoAdData;

public class VideoAdControls extends VideoControlsOverlay {
	private final Handler handler;
	private final Runnable fadeOutTask;
	VideoPlayer videoPlayer;
	private Context context;
	private boolean suspended;

	public VideoAdControls(Context c, boolean barOnTop, int videoType) {
		super(c, barOnTop, videoType);
		this.context = c;
		// Posts run on the main thread. Reusing the single fadeOutTask lets removeCallbacks drop a
		// pending fade before a new one is scheduled.
		handler = new Handler(c.getMainLooper());
		fadeOutTask = new DeferredStartTask(this);
	}

	final void startFadeOut() {
		try {
			AdViewHelper.animateOut(context, controlBar).addListener(new AnimationEndListener(this));
		} catch (Exception e) {

		}
	}

	private void hideView(View view) {
		try {
			if (view != null && view.getVisibility() == View.VISIBLE) {
				AdViewHelper.applyAnimation(context, view);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void hide() {
		suspended = true;
		super.hide();
	}

	@Override
	public void show() {
		try {
			if (!suspended) {
				super.show();
				// the bar fades out a few seconds after it is shown afresh
				handler.removeCallbacks(fadeOutTask);
				handler.postDelayed(fadeOutTask, 3000);
			} else {
				suspended = false;
				super.show();
				hideView(controlBar);
			}
		} catch (Exception e) {
		}

	}

	public void setVideoPlayer(VideoPlayer vp) {
		this.videoPlayer = vp;
	}

	public void initClickTv() {
		try {
			// The detail views and their listeners are created only on the first call; later calls
			// just make the layer visible again.
			if (detailLayer == null || disClkBtn == null) {
				initDisClkView();
				disClkBtn.setOnClickListener(new AdDownloadClickListener(this));
				detailLayer.setOnClickListener(new CloseClickListener(this));
			}
			detailLayer.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVideoDataModel(VideoAdData data) {
		this.videoModel = data;
	}

}
