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
	 *            总字节数
	 * @param current
	 *            已下载字节数
	 * @param progress
	 *            当前进度（百分比）
	 * @param speed
	 *            下载速度（字节/秒）
	 */
	public abstract void onApkDownloadProgressUpdate(long total, long current,
			int progress, long speed);

}
