/*
 * Reports an app as installed when PackageUtils finds package info for its name; a null result
 * means not installed.
 */
package net.evrorio.android.sdk.base.pkg;

import android.content.Context;

import net.evrorio.android.base.common.util.PackageUtils;

public class AppInstallChecker {
	public static boolean isInstalled(Context context, String packageName) {
		return PackageUtils.getPackageInfo(context, packageName) != null;
	}
}
