package net.evrorio.android.sdk.base.util;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String emptyToNull(String s) {
		return isEmpty(s) ? null : s;
	}

	/**
	 * The scheme that the SDK's own server URLs are built with.
	 */
	public static String getUrlScheme() {
		// Callers append host and path directly, so the scheme carries its "://".
		return "http://";
	}
}
