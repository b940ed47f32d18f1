/*
 * Holds the tag under which the SDK's log lines are written.
 */
package net.evrorio.android.cache;

public class Config {
	public static final String LOG_TAG = "EvrorioSDK";
}
