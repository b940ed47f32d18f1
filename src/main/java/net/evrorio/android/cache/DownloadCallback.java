/*
 * Declares a single callback that receives a success flag and an integer response code.
 */
package net.evrorio.android.cache;

public interface DownloadCallback {
	public void onResult(boolean success, int responseCode);
}
