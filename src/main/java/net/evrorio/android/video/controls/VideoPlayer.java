/*
 * Wraps a VideoView that it adds to a parent layout and ties to a VideoAdControls, playing an ad
 * video from a local file or a fallback source. startPlayback sets the source, starts playback and
 * wires the click text. pause/resume and suspendPlayback/restore form two pairs that share paused
 * and savedPosition. release stops playback and clears videoView, which ProgressUpdater and
 * ShowVideoTask check before acting.
 */
package net.evrorio.android.video.controls;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import net.evrorio.android.sdk.base.util.StringUtils;
import net.evrorio.android.video.model.VideoAdData;

public class VideoPlayer implements OnInfoListener,OnVideoSizeChangedListener {

    Context context;
	VideoView videoView;
	VideoAdData adData;
	/**
	 * -1 means not yet known; ProgressUpdater reads the value from the view again while it is -1.
	 */
	int duration = -1;
	private int savedPosition = 0;
	boolean paused = false;
	int systemUiFlags = 0;

	VideoAdControls controls;

	private Handler handler;

	public VideoPlayer(Context context, View parentView, VideoAdData data,VideoAdControls controls) {
		try {
			this.context = context;
			handler = new Handler(context.getMainLooper());
			videoView = new VideoView(this.context);
			this.adData = data;
			this.controls = controls;
			
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			
			videoView.setZOrderMediaOverlay(true);
			((ViewGroup) parentView).addView(videoView, layoutParams);
			// Without supplied controls a default VideoAdControls is made, then linked back so its
			// listeners can resume this player.
			if (this.controls == null) {
				this.controls = new VideoAdControls(this.context, false, 2);
			}
			this.controls.setVideoPlayer(this);
			setupUiListener();
		} catch (Exception e) {

		}
	}

	private void setupUiListener() {
		try {
			videoView.setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
		} catch (Exception e) {
		}
	}

	public void setVisibility(int visibility) {
		try {
			if (videoView != null) {
				videoView.setVisibility(visibility);
			}
		} catch (Exception e) {
		}
	}
	
	public void scheduleProgress() {
		if (handler != null) {
			final Runnable progressTask = new ProgressUpdater(this);
			handler.postDelayed(progressTask, 1000);
		}
	}

	public VideoView getVideoView() {
		return videoView;
	}

	public boolean startPlayback() {
		try {
			if (videoView == null) {
				return false;
			}
			
			// Plays adData.path when it is set and the file exists, otherwise adData.videoFile.
			if(StringUtils.isEmpty(adData.path) || !new File(adData.path).exists()){
				videoView.setVideoPath(adData.videoFile);
			}else{
				videoView.setVideoPath(adData.path);
			}
			
            videoView.postDelayed(new ShowVideoTask(this), 500);
			videoView.start();
			// Read right after start, this may be -1 before the media is prepared, which
			// ProgressUpdater then retries.
			duration = videoView.getDuration();

            this.controls.skipButton.setVisibility(View.VISIBLE);
			this.controls.show();
			this.controls.showClickTv();
			this.controls.remainTimeView.setVisibility(View.INVISIBLE);
			
			TextView clkTv = controls.getClickTv();
			// The click text is wired only for a non-empty url, and its label depends on whether
			// the url contains ".apk".
			if (!StringUtils.isEmpty(adData.url) && clkTv != null) {
				if (adData.url.contains(".apk")) {
					clkTv.setText("马上体验");
				} else {
					clkTv.setText("了解详情");
				}
				clkTv.setOnClickListener(new DetailClickListener(this));
			}

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Counterpart of suspendPlayback: seeks back to the saved position around VideoView.resume,
	 * and does nothing unless paused.
	 */
	public void restore() {
		try {
			if (videoView != null) {
				if (paused) {
					videoView.seekTo(savedPosition);
					videoView.resume();
					paused = false;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Counterpart of pause: restarts playback in place; a repeated call does nothing because
	 * paused is already false.
	 */
	public void resume() {
		try {
			if (videoView != null) {
				if (paused) {
					videoView.start();
					paused = false;
				}
			}
		} catch (Exception e) {

		}
	}

	public void pause() {
		try {
			if (videoView != null) {
				paused = true;
				savedPosition = videoView.getCurrentPosition();
				videoView.pause();
			}
		} catch (Exception e) {
		}
	}

	public void suspendPlayback() {
		try {
			if (videoView != null) {
				paused = true;
				savedPosition = videoView.getCurrentPosition();
				videoView.suspend();
			}

		} catch (Exception e) {
		}
	}

	public void release() {
		// Clearing videoView makes later calls and pending runnables return early, and a second
		// release does nothing.
		if (videoView != null) {
			videoView.stopPlayback();
			videoView.destroyDrawingCache();
			videoView = null;
			controls.release();
			System.gc();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

}
