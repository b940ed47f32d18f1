package net.evrorio.android.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;

import net.evrorio.android.cache.CacheManager;
import net.evrorio.android.video.controls.PromptDialog;
import net.evrorio.android.video.controls.VideoAdControls;
import net.evrorio.android.video.controls.VideoControlsOverlay;
import net.evrorio.android.video.controls.VideoPlayer;
import net.evrorio.android.video.model.VideoAdData;

/**
 * The view that an app puts on screen to play one video ad, with its overlay controls.
 */
public class VideoPlayerView extends RelativeLayout {
	VideoPlayer player;
	/** how long a video that cannot load or play stays before the player is released */
	long delayMillis = 3000;
	boolean destroyed = false;

	private final VideoAdData data;
	private final VideoAdControls controls;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private PromptDialog closeDialog;

	public VideoPlayerView(Context context, VideoAdData data) {
		super(context);
		this.data = data;
		controls = new VideoAdControls(context, false, data.displayType);
		controls.setVideoDataModel(data);
		player = new VideoPlayer(context, this, data, controls);
		addView(controls);
		player.getVideoView().setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				startDestroyTask();
				return true;
			}
		});
		controls.setOnCloseBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCloseDialog();
			}
		});
		load();
	}

	/**
	 * Fetches the video into the cache off the main thread, the overlay showing the progress,
	 * then plays the cached file, or a stream of the video's URL when nothing could be cached.
	 */
	private void load() {
		final Context context = getContext().getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = CacheManager.getOrDownloadFile(context, data.videoFile, data.videoMd5,
						VideoControlsOverlay.progressHandler);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (destroyed || player == null) {
							return;
						}
						if (file != null) {
							data.path = file.getPath();
						}
						if (player.startPlayback()) {
							player.scheduleProgress();
						} else {
							startDestroyTask();
						}
					}
				});
			}
		}).start();
	}

	private void startDestroyTask() {
		new Thread(new DelayedDestroyTask(this)).start();
	}

	/**
	 * A touch pauses the video and shows the detail layer.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && player != null) {
			player.pause();
			controls.initClickTv();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void showCloseDialog() {
		if (player == null) {
			return;
		}
		player.pause();
		closeDialog = new PromptDialog(getContext(), 1, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog.dismiss();
				if (v.getId() == PromptDialog.CancelButtonID) {
					destroy();
				} else if (player != null) {
					player.resume();
				}
			}
		});
		closeDialog.show();
	}

	/**
	 * Ends the ad: the player is released and the view hidden.
	 */
	public void destroy() {
		destroyed = true;
		if (player != null) {
			player.release();
		}
		setVisibility(View.GONE);
	}
}
