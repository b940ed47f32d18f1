package net.evrorio.android.settings.values;

public class Paths {
	/**
	 * Where downloaded apps go, under the app's own files folder.
	 */
	public static String downloadDir = "download";
}
