package net.evrorio.android.sdk.app.apps.info;

/**
 * An app that a web page had the SDK download, and how its download stands.
 */
public class AppInfo {
	public static final int STATE_PENDING = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_COMPLETE = 2;
	public static final int STATE_FAILED = 3;

	final String appId;
	final String packageName;
	final String url;
	final boolean autoInstall;
	int state = STATE_PENDING;
	/**
	 * Set from progress events, and to 100 on complete; a failure leaves the last value.
	 */
	int progress;
	/**
	 * 0 until the manager's first event for the URL.
	 */
	int taskId;

	AppInfo(String appId, String packageName, String url, boolean autoInstall) {
		this.appId = appId;
		this.packageName = packageName;
		this.url = url;
		this.autoInstall = autoInstall;
	}

	public int getState() {
		return state;
	}

	/**
	 * In percent.
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * The hash of the download task's key, once it has started.
	 */
	public int getTaskId() {
		return taskId;
	}
}
