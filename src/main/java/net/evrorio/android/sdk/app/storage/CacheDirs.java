/*
 * Names the stores' folders under the app's internal files directory. Each call only builds the
 * path string, for example the files directory joined with "timed_cache", and never creates the
 * folder.
 */
package net.evrorio.android.sdk.app.storage;

import android.content.Context;

import java.io.File;

/**
 * The stores' folders, under the app's own storage.
 */
public class CacheDirs {
	public static String getEntryCacheDir(Context ctx) {
		return dir(ctx, "entry_cache");
	}

	public static String getStringCacheDir(Context ctx) {
		return dir(ctx, "string_cache");
	}

	public static String getTimedCacheDir(Context ctx) {
		return dir(ctx, "timed_cache");
	}

	private static String dir(Context ctx, String name) {
		return new File(ctx.getFilesDir(), name).getPath();
	}
}
