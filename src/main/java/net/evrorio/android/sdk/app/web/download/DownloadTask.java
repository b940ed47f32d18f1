/*
 * Mutable description of a download a page asks for: the app's update info and the settings for
 * running the download. startDownload reads only the update info, autoInstall, delayMillis and
 * config; the other fields are only stored here.
 */
package net.evrorio.android.sdk.app.web.download;

import net.evrorio.android.sdk.app.update.model.AppUpdateInfo;

/**
 * A download that a web page asks for: the app, and how the download is to run.
 */
public class DownloadTask {
	/**
	 * Must be set before startDownload, which reads the source URL and app id through it.
	 */
	private AppUpdateInfo updateInfo;
	private int retryCount;
	private String md5;
	private String buttonText;
	private String filePath;
	/**
	 * Passed as is to AppInfoManager.register when the download is set up.
	 */
	private boolean autoInstall;
	private String saveFileName;
	private boolean showNotification;
	/**
	 * In milliseconds, given to Handler.postDelayed; 0 or less starts the download as soon as the
	 * main thread is free.
	 */
	private long delayMillis;
	private String notificationTitle;
	private DownloadConfig config;

	public AppUpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(AppUpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isAutoInstall() {
		return autoInstall;
	}

	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public void setShowNotification(boolean showNotification) {
		this.showNotification = showNotification;
	}

	public long getDelayMillis() {
		return delayMillis;
	}

	public void setDelayMillis(long delayMillis) {
		this.delayMillis = delayMillis;
	}

	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}

	/**
	 * The confirm dialog, or null for none.
	 */
	public DownloadConfig getConfig() {
		return config;
	}

	public void setConfig(DownloadConfig config) {
		this.config = config;
	}
}
