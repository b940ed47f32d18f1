package net.evrorio.android.sdk.app.web;

/**
 * How a request that a web action hands on ends.
 */
public enum ActionResult {
	/**
	 * UnSupport covers a URL outside http and https; Fail covers an exception while starting.
	 */
	Success, UnSupport, Fail
}
