package net.evrorio.android.sdk.app.web.base.action;

/**
 * What the page says of the call besides its content: the action's name.
 */
public class ActionParams {
	/**
	 * Set once at construction; the call's content travels separately as JSON.
	 */
	public final String name;

	public ActionParams(String name) {
		this.name = name;
	}
}
