package net.evrorio.android.sdk.app.update.model;

import android.content.Context;

/**
 * How an app's download is to be handled, bound to its source's URL hash.
 */
public class AppUpdateFlags {
	private boolean argentInstall;
	private String urlHash;

	public void setArgentInstall(boolean argentInstall) {
		this.argentInstall = argentInstall;
	}

	/**
	 * The context is not kept; only the URL hash is bound here.
	 */
	public void init(Context context, String urlHash) {
		this.urlHash = urlHash;
	}
}
