/*
 * Tracks the apps that web pages asked the SDK to download, one entry per URL. register adds an
 * entry before its download starts. Once AppInfoInit has added this listener, the download manager
 * calls back on the main thread. Each callback finds the entry by the task's URL and updates its
 * state, task id or progress. An entry marked for auto-install opens the system installer on its
 * file when the download completes. Lookups by package name or app id return the first match in
 * the order the entries were registered.
 */
package net.evrorio.android.sdk.app.apps.info;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.evrorio.android.base.common.download.listener.DownloadTaskListener;
import net.evrorio.android.base.common.download.task.DownloadTask;
import net.evrorio.android.base.common.util.PackageUtils;

/**
 * The apps that web pages had the SDK download, kept current by the download manager's
 * callbacks.
 */
public class AppInfoManager implements DownloadTaskListener {
	private static AppInfoManager instance;

	private final Context context;
	/**
	 * A copy-on-write list, so lookups can iterate while register replaces entries.
	 */
	private final List<AppInfo> apps = new CopyOnWriteArrayList<AppInfo>();

	private AppInfoManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AppInfoManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppInfoManager(context);
		}
		return instance;
	}

	/**
	 * Registers the app whose file the URL fetches, under its id or package name; a URL
	 * registered before gets the new entry.
	 */
	public AppInfo register(String appId, String packageName, String url, boolean autoInstall) {
		// For a URL not seen before, findByUrl gives null. Removing null leaves the list
		// unchanged, because no entry is null.
		apps.remove(findByUrl(url));
		AppInfo app = new AppInfo(appId, packageName, url, autoInstall);
		apps.add(app);
		return app;
	}

	public AppInfo findByPackageName(String packageName) {
		for (AppInfo app : apps) {
			if (app.packageName != null && app.packageName.equals(packageName)) {
				return app;
			}
		}
		return null;
	}

	public AppInfo findByAppId(String appId) {
		for (AppInfo app : apps) {
			if (app.appId != null && app.appId.equals(appId)) {
				return app;
			}
		}
		return null;
	}

	private AppInfo findByUrl(String url) {
		for (AppInfo app : apps) {
			if (app.url.equals(url)) {
				return app;
			}
		}
		return null;
	}

	private void setState(DownloadTask task, int state) {
		AppInfo app = findByUrl(task.getUrl());
		if (app != null) {
			app.state = state;
			// The task's key is its URL, so the id is the URL's hash code. This is the same value
			// that onDownloadRemoved would receive.
			app.taskId = task.getKey().hashCode();
		}
	}

	@Override
	public void onDownloadPending(DownloadTask task) {
		setState(task, AppInfo.STATE_PENDING);
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		setState(task, AppInfo.STATE_DOWNLOADING);
	}

	@Override
	public void onDownloadComplete(DownloadTask task) {
		setState(task, AppInfo.STATE_COMPLETE);
		AppInfo app = findByUrl(task.getUrl());
		if (app != null) {
			app.progress = 100;
			if (app.autoInstall) {
				// This passes the application context, which the install intent allows because it
				// carries the new-task flag.
				PackageUtils.install(context, task.getFile().getPath());
			}
		}
	}

	@Override
	public void onDownloadFail(DownloadTask task) {
		setState(task, AppInfo.STATE_FAILED);
	}

	// the download manager neither stops nor removes a download
	@Override
	public void onDownloadStopped(DownloadTask task) {
	}

	@Override
	public void onDownloadProgress(DownloadTask task, long total, long current, int progress, long speed) {
		AppInfo app = findByUrl(task.getUrl());
		if (app != null) {
			app.progress = progress;
		}
	}

	@Override
	public void onDownloadRemoved(int hash) {
	}
}
