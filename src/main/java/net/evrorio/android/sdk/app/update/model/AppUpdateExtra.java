package net.evrorio.android.sdk.app.update.model;

/**
 * What the page hands back with the app's callbacks.
 */
public class AppUpdateExtra {
	private String callbackData;

	public void setCallbackData(String callbackData) {
		this.callbackData = callbackData;
	}
}
