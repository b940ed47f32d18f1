package net.evrorio.android.base.common.util;

import android.content.pm.ApplicationInfo;

/**
 * What the SDK shows of an installed app.
 */
public class AppInfo {
	private final ApplicationInfo info;

	AppInfo(ApplicationInfo info) {
		this.info = info;
	}

	/**
	 * The app's icon, or the system's download icon for an app without one.
	 */
	public int getSmallIconId() {
		// An icon id of 0 means the app sets none, so the system icon is shown instead.
		return info.icon != 0 ? info.icon : android.R.drawable.stat_sys_download_done;
	}
}
