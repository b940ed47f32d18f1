/*
 * Handles an action by doing nothing and always returning null, the same value the other handlers
 * give on failure.
 */
package net.evrorio.android.action.handler;

import net.evrorio.android.sdk.app.web.base.action.ActionParams;
import net.evrorio.android.sdk.app.web.base.action.ActionRequest;
import net.evrorio.android.sdk.app.web.base.action.BaseAction;

import org.json.JSONObject;

public final class NoopAction extends BaseAction {
    @Override
    protected JSONObject handle(ActionRequest request, ActionParams params, JSONObject content) {
        return null;
    }
}
