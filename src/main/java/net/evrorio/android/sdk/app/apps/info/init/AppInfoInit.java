package net.evrorio.android.sdk.app.apps.info.init;

import android.content.Context;

import net.evrorio.android.base.core.download.manager.DownloadManager;
import net.evrorio.android.sdk.app.apps.info.AppInfoManager;

public class AppInfoInit {
	/**
	 * Lets the AppInfoManager hear the download manager; calling it again changes nothing.
	 */
	public static void init(Context context) {
		// addListener skips a listener already added, and both are singletons, so repeated calls
		// add it once.
		DownloadManager.getInstance(context).addListener(AppInfoManager.getInstance(context));
	}
}
