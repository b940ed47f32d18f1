/*
 * Wraps the page's activity so that it serves as a request's context, and starts the download of a
 * DownloadTask's app. startDownload checks the source URL's scheme and registers the app with
 * AppInfoManager. It then either starts the delayed download at once or, when the task carries a
 * confirm config, shows a dialog on the main thread and starts only on the positive button. The
 * returned result covers only this setup.
 */
package net.evrorio.android.sdk.app.web.base.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import net.evrorio.android.base.core.download.manager.DownloadManager;
import net.evrorio.android.sdk.app.apps.info.AppInfoManager;
import net.evrorio.android.sdk.app.update.model.AppUpdateInfo;
import net.evrorio.android.sdk.app.web.ActionResult;
import net.evrorio.android.sdk.app.web.download.DownloadConfig;
import net.evrorio.android.sdk.app.web.download.DownloadTask;
import net.evrorio.android.sdk.app.web.download.UpdateParams;
import net.evrorio.android.sdk.task.TaskDispatcher;
import net.evrorio.android.settings.values.Paths;

/**
 * A web page's request, made by the app from the page's activity.
 */
public class ActionRequest {
	private final Activity activity;

	public ActionRequest(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return activity;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Hands the task's source URL to the download manager after the task's delay, behind its
	 * confirm dialog when it carries one, and registers the app with the AppInfoManager. A URL
	 * that is not http or https is not supported.
	 */
	public ActionResult startDownload(final DownloadTask task, UpdateParams params) {
		try {
			AppUpdateInfo info = task.getUpdateInfo();
			final String url = info.getSource().getUrl();
			String scheme = url == null ? null : Uri.parse(url).getScheme();
			if (!"http".equals(scheme) && !"https".equals(scheme)) {
				return ActionResult.UnSupport;
			}
			// Registration comes before any dialog, so the app is registered even when the user
			// then declines.
			AppInfoManager.getInstance(activity).register(info.getAppId(), null, url, task.isAutoInstall());

			final Runnable start = new Runnable() {
				@Override
				public void run() {
					// The delay runs on the main looper whatever thread calls start. For example,
					// a delayMillis of 2000 starts the download two seconds after the call, or two
					// seconds after the positive click.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							// Fully qualified because the dialog-text class in this SDK's download
							// package has the same simple name.
							net.evrorio.android.base.core.model.download.DownloadConfig config = new net.evrorio.android.base.core.model.download.DownloadConfig();
							config.setDownloadUrl(url);
							config.setSaveDir(Paths.downloadDir);
							DownloadManager.getInstance(activity).start(config);
						}
					}, task.getDelayMillis());
				}
			};
			final DownloadConfig confirm = task.getConfig();
			// Any non-null config shows the dialog; its texts are not checked here.
			if (confirm == null) {
				start.run();
			} else {
				// AlertDialog must be built on the main thread, so TaskDispatcher runs this now
				// when already there and posts it otherwise. The null negative listener just
				// closes the dialog.
				TaskDispatcher.execute(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(activity).setTitle(confirm.getTitle()).setMessage(confirm.getContent())
								.setPositiveButton(confirm.getPositiveText(), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										start.run();
									}
								}).setNegativeButton(confirm.getNegativeText(), null).show();
					}
				});
			}
			// Returned before the dialog is answered or the download begins, so failures in those
			// later steps never reach the caller.
			return ActionResult.Success;
		} catch (Exception e) {
			// Any exception during setup, such as from a null update info or source, ends as Fail.
			return ActionResult.Fail;
		}
	}
}
