/*
 * Sends the SDK's error and debug lines to Android's log; errors keep their stack trace.
 */
package net.evrorio.android.lib.util.log;

import android.util.Log;

import net.evrorio.android.cache.Config;

public class Logger {
	public static void error(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e.getMessage()), e);
	}

	public static void log(String message) {
		Log.d(Config.LOG_TAG, message);
	}
}
