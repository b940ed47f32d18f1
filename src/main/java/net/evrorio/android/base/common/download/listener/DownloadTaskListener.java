package net.evrorio.android.base.common.download.listener;

import net.evrorio.android.base.common.download.task.DownloadTask;

/**
 * Hears the download manager's tasks, on the main thread.
 */
public interface DownloadTaskListener {
	void onDownloadPending(DownloadTask task);

	void onDownloadStart(DownloadTask task);

	/**
	 * Also sent for a file that is already there, with no start or progress before it.
	 */
	void onDownloadComplete(DownloadTask task);

	/**
	 * After a fail, neither the file nor its partial download is left.
	 */
	void onDownloadFail(DownloadTask task);

	void onDownloadStopped(DownloadTask task);

	/**
	 * @param total bytes in all, current bytes read, progress in percent, speed in bytes a second
	 */
	void onDownloadProgress(DownloadTask task, long total, long current, int progress, long speed);

	/**
	 * @param hash the hash code of the removed task's key
	 */
	void onDownloadRemoved(int hash);
}
