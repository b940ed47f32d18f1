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
import net.evrorio.android.video.listener.VideoAdListener;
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
	private PromptDialog failDialog;
	private VideoAdListener adListener;

	public VideoPlayerView(Context context, VideoAdData data) {
		super(context);
		this.data = data;
		// the bar goes on top, and the detail layer below it, for the types other than 2
		controls = new VideoAdControls(context, data.displayType != 2, data.displayType);
		controls.setVideoDataModel(data);
		player = new VideoPlayer(context, this, data, controls);
		addView(controls);
		player.getVideoView().setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				startDestroyTask();
				// Returning true marks the error as handled, so the completion listener is not
				// called after it.
				return true;
			}
		});
		player.getVideoView().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (adListener != null) {
					adListener.onVideoPlayComplete();
				}
				// Three seconds on the overlay, then destroy.
				finishCountdown(3);
			}
		});
		controls.setOnCloseBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCloseDialog();
			}
		});
		// This runs last, after the listeners are set, since the load's callback may use them.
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
				// Blocks this worker thread and returns null when nothing could be cached.
				final File file = CacheManager.getOrDownloadFile(context, data.videoFile, data.videoMd5,
						VideoControlsOverlay.progressHandler);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been destroyed while the file was loading.
						if (destroyed || player == null) {
							return;
						}
						// Without a file, data.path is left as it was and the player streams from
						// the URL.
						if (file != null) {
							data.path = file.getPath();
							if (adListener != null) {
								adListener.onVideoLoadComplete();
							}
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

	/**
	 * Tells the user that the video cannot load or play, once; the dialog's button ends the ad.
	 */
	private void startDestroyTask() {
		// Both the error listener and a failed start call this; the check shows only one dialog.
		if (destroyed || failDialog != null) {
			return;
		}
		failDialog = new PromptDialog(getContext(), 2, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				failDialog.dismiss();
				destroy();
			}
		});
		failDialog.show();
		if (adListener != null) {
			adListener.onVideoPlayFail();
		}
		new Thread(new DelayedDestroyTask(this)).start();
	}

	/**
	 * Counts down on the overlay, then ends the ad.
	 */
	private void finishCountdown(final int seconds) {
		// A countdown step posted before destroy stops here.
		if (destroyed) {
			return;
		}
		controls.setFinishTime(seconds);
		// Example: starting from 3, the overlay shows 3, 2, 1, 0, and destroy runs at 0, three
		// seconds after completion.
		if (seconds < 1) {
			destroy();
			return;
		}
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishCountdown(seconds - 1);
			}
		}, 1000);
	}

	public void setVideoAdListener(VideoAdListener listener) {
		adListener = listener;
	}

	/**
	 * A touch pauses the video and shows the detail layer.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is consumed; other events go to the default handling.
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
				// The cancel button ends the ad; any other button resumes playback.
				if (v.getId() == PromptDialog.CancelButtonID) {
					destroy();
					if (adListener != null) {
						adListener.onVideoPlayInterrupt();
					}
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
		// Set first, so the loading callback, the countdown and the fail dialog stop once this
		// returns.
		destroyed = true;
		if (player != null) {
			player.release();
		}
		// GONE frees the view's space; removing the view is left to its parent's owner.
		setVisibility(View.GONE);
	}
}
