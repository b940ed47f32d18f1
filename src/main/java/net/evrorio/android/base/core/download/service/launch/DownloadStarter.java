package net.evrorio.android.base.core.download.service.launch;

import android.content.Context;

import net.evrorio.android.base.core.download.manager.DownloadManager;
import net.evrorio.android.base.core.model.download.DownloadConfig;

public class DownloadStarter {
	/**
	 * Hands the config to the download manager. The type names why the caller starts it (24: an
	 * ad's click, 7: an install); the manager runs every type alike.
	 */
	public static void start(Context context, DownloadConfig config, int type) {
		// The type is not passed on, so a URL already running is never started twice, whatever the
		// type.
		DownloadManager.getInstance(context).start(config);
	}
}
