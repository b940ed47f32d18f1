/*
 * Builds and shows a single "download complete" notification for one video model. Tapping it
 * launches the install intent for the model's saved APK path. The notification manager and the
 * PendingIntent are created lazily and cached, and both must exist before anything is shown. No
 * notification appears unless the app record store has an entry for the model's ad id.
 */
package net.evrorio.android.video;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import net.evrorio.android.base.common.util.AppInfo;
import net.evrorio.android.base.common.util.PackageUtils;
import net.evrorio.android.base.core.app.record.AppRecordStore;
import net.evrorio.android.base.core.download.manager.DownloadSource;
import net.evrorio.android.settings.values.Texts;
import net.evrorio.android.video.model.VideoInfoModel;

public class DownloadNotifier {
	private Context context;
	private PendingIntent pendingIntent;
	private NotificationManager notificationManager;
	
	private VideoInfoModel model;
	private int notificationId;
	
	public DownloadNotifier(Context c, VideoInfoModel m) {
		context = c.getApplicationContext();
		model = m;
		// The URL hash serves as both the notification id and the PendingIntent request code, so
		// each URL gets its own notification and intent; posting again for the same URL replaces
		// the earlier one.
		notificationId = m.url.hashCode();
	}

	private boolean initNotificationManager() {
		try {
		if(notificationManager == null)
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
		return notificationManager != null;
		} catch(Throwable t) {
		}
		return false;
	}
	
	/**
	 * FLAG_UPDATE_CURRENT reuses an existing intent with the same request code but refreshes its
	 * extras. This needs model.spath to be set before the first call.
	 */
	private boolean initPendingIntent() {
		try {
		if(pendingIntent == null) {
			Intent installIntent = PackageUtils.getInstallIntent(context, model.spath);
			pendingIntent = PendingIntent.getActivity(context, notificationId, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		return pendingIntent != null;
		} catch(Throwable t) {
		}
		return false;
	}
	
	public void showInstallNotification() {
		try {
		if(!initNotificationManager() || !initPendingIntent())
			return;
		
		// Stops quietly when the store has no record for this ad id under the current download
		// source.
		if(AppRecordStore.getInstance(context).find(context, model.data.id, DownloadSource.current()) == null)
			return;

		AppInfo appInfo = PackageUtils.getAppInfo(context, context.getPackageName());
		
		Notification.Builder builder = new Notification.Builder(context);
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());	
		builder.setContentIntent(pendingIntent);
		builder.setContentText(String.format(Texts.downloadCompleteFormat, model.name));
		builder.setContentTitle(PackageUtils.getAppName(context));
		builder.setSmallIcon(appInfo.getSmallIconId());
		
		notificationManager.notify(notificationId, builder.build());
		} catch(Exception e) {			
		}
	}	
}
