package net.evrorio.android.sdk.app.web.base.action;

import org.json.JSONObject;

/**
 * An action that a web page in the host app runs through the SDK.
 */
public abstract class BaseAction {
	/** the key of a result's code: 0 done, 2 a request that lacks what it needs, 3 a failure */
	public static final String CODE_KEY = "code";

	/**
	 * Returns the result for the page, or null for no answer.
	 */
	protected abstract JSONObject handle(ActionRequest request, ActionParams params, JSONObject content);

	/**
	 * Runs the action for the page's request; null when the action answers nothing.
	 */
	public JSONObject call(ActionRequest request, ActionParams params, JSONObject content) {
		return handle(request, params, content);
	}

	/**
	 * The catch only meets put's declared JSONException; a constant key with an int value does not
	 * raise it.
	 */
	protected JSONObject createResult(int code) {
		JSONObject result = new JSONObject();
		try {
			result.put(CODE_KEY, code);
		} catch (Exception e) {
		}
		return result;
	}
}
