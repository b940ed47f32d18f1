/*
 * Callbacks a video ad reports through: caching finished, APK download start and completion with
 * error text, a boolean callback flag, and playback failure, interruption or completion.
 */
package net.evrorio.android.video.listener;

/**
 * 视频广告状态监听
 */
public interface VideoAdListener {

	/** 广告数据caching成功 **/
	public abstract void onVideoLoadComplete();

	public abstract void onVideoCallback(boolean isCallback);

	public abstract void onDownloadComplete(String errorInfo);

	/** 广告开始下载 **/
	public abstract void onNewApkDownloadStart();

	/** 视频播放失败 **/
	public abstract void onVideoPlayFail();

	/** 视频播放中断 **/
	public abstract void onVideoPlayInterrupt();
	
	/** 视频播放完成 **/
	public abstract void onVideoPlayComplete();

}
