/*
 * Holds an app's id and version, both fixed at construction, along with its source, extra,
 * description and flags, which are set afterwards. Only the id and the source are read back.
 */
package net.evrorio.android.sdk.app.update.model;

/**
 * An app that a web page asks to have downloaded, in the version it names.
 */
public class AppUpdateInfo {
	private final String appId;
	private final int version;
	/**
	 * Stays null until setSource is called; ActionRequest.startDownload reads the URL through it,
	 * and a null source ends that call as Fail.
	 */
	private AppUpdateSource source;
	private AppUpdateExtra extra;
	private AppUpdateDesc desc;
	private AppUpdateFlags flags;

	public AppUpdateInfo(String appId, int version) {
		this.appId = appId;
		this.version = version;
	}

	public String getAppId() {
		return appId;
	}

	public AppUpdateSource getSource() {
		return source;
	}

	public void setSource(AppUpdateSource source) {
		this.source = source;
	}

	public void setExtra(AppUpdateExtra extra) {
		this.extra = extra;
	}

	public void setDesc(AppUpdateDesc desc) {
		this.desc = desc;
	}

	public void setFlags(AppUpdateFlags flags) {
		this.flags = flags;
	}
}
