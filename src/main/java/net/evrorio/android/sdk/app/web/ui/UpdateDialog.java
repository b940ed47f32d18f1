package net.evrorio.android.sdk.app.web.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.evrorio.android.base.core.download.manager.DownloadManager;
import net.evrorio.android.base.core.model.download.DownloadConfig;
import net.evrorio.android.sdk.app.apps.info.AppInfoManager;
import net.evrorio.android.sdk.app.apps.info.init.AppInfoInit;
import net.evrorio.android.sdk.app.web.base.action.ActionRequest;
import net.evrorio.android.settings.values.Paths;

/**
 * A dialog on the page's activity that lists apps by name; confirming it downloads each one.
 * Run it on the main thread.
 */
public class UpdateDialog implements Runnable {
	private final Context context;
	private final ActionRequest request;
	private final ArrayList<Map<String, String>> tasks;
	private final String widgetID;
	private final long aliveTime;
	private final String extra;

	/**
	 * @param tasks each with its "packageName", "apkUrl" and, under "", the app's name
	 * @param aliveTime how long the dialog stays, in milliseconds; 0 for as long as the user
	 *            wants
	 */
	public UpdateDialog(Context context, ActionRequest request, ArrayList<Map<String, String>> tasks,
			String widgetID, long aliveTime, String extra) {
		// Only the application context is kept for the downloads, so they don't hold the activity.
		// The dialog itself uses the request's activity.
		this.context = context.getApplicationContext();
		this.request = request;
		this.tasks = tasks;
		this.widgetID = widgetID;
		this.aliveTime = aliveTime;
		this.extra = extra;
	}

	@Override
	public void run() {
		List<String> names = new ArrayList<String>();
		for (Map<String, String> task : tasks) {
			// A task without a name adds null, which the joined list shows as the text "null".
			names.add(task.get(""));
		}
		final AlertDialog dialog = new AlertDialog.Builder(request.getActivity()).setTitle("下载应用")
				.setMessage(TextUtils.join("\n", names))
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						downloadAll();
					}
				}).setNegativeButton("取消", null).show();
		// A time of zero or less leaves the dialog up until the user answers.
		if (aliveTime > 0) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// The user may already have answered, so the dialog is dismissed only while it
					// still shows.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}, aliveTime);
		}
	}

	private void downloadAll() {
		// Initialised before the first register call.
		AppInfoInit.init(context);
		for (Map<String, String> task : tasks) {
			String url = task.get("apkUrl");
			// No app id is given here, only the package name, and auto install is off.
			AppInfoManager.getInstance(context).register(null, task.get("packageName"), url, false);
			DownloadConfig config = new DownloadConfig();
			config.setDownloadUrl(url);
			config.setSaveDir(Paths.downloadDir);
			DownloadManager.getInstance(context).start(config);
		}
	}
}
