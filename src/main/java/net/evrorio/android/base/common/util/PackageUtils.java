/*
 * Wraps the package manager for the SDK's app handling. It looks up installed packages, builds and
 * starts the system installer's intent for a downloaded APK, and reads app labels.
 */
package net.evrorio.android.base.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class PackageUtils {
	/**
	 * The installed package, or null when it is not installed.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 asks for the bare package info. A package that is not installed throws, and
			// the catch below turns that into null for the caller to test.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The system installer's intent for an APK file.
	 */
	public static Intent getInstallIntent(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// The caller may pass the application context rather than an activity, and starting an
		// activity from outside an activity needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void install(Context context, String apkPath) {
		context.startActivity(getInstallIntent(context, apkPath));
	}

	public static AppInfo getAppInfo(Context context, String packageName) {
		try {
			return new AppInfo(context.getPackageManager().getApplicationInfo(packageName, 0));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The host app's own label.
	 */
	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}
}
