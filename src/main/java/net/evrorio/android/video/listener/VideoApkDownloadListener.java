package net.evrorio.android.video.listener;

/**
 * 视频广告下载监听
 */
public interface VideoApkDownloadListener {

	/**
	 * 客户端开始下载视频广告APK
	 */
	public abstract void onApkDownloaidStart();

	/**
	 * 广告包下载失败
	 */
	public abstract void onApkDownloadFail();

	/**
	 * 视频广告APK下载成功
	 */
	public abstract void onApkDownloadSuccess();

	/**
	 * 更新下载进度
	 * 
	 * @param total
	 *            完成总进度
	 * @param progress
	 *            当前进度
	 * @param speed
	 *            下载速度
	 * @param costTimeInSecond
	 *            花费秒数
	 */
	public abstract void onApkDownloadProgressUpdate(long total, long progress,
			int speed, long costTimeInSecond);

}
