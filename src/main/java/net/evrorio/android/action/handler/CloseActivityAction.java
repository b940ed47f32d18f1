/*
 * Finishes the activity attached to the request and answers with code 0 plus a content object
 * holding 1. A missing request or activity gives code 3, and any throwable gives null.
 */
package net.evrorio.android.action.handler;

import android.app.Activity;

import net.evrorio.android.sdk.app.web.base.action.ActionParams;
import net.evrorio.android.sdk.app.web.base.action.ActionRequest;
import net.evrorio.android.sdk.app.web.base.action.BaseAction;

import org.json.JSONObject;

public final class CloseActivityAction extends BaseAction {
    @Override
    protected JSONObject handle(ActionRequest request,
                           ActionParams params,
                           JSONObject content) {
        try {
            if (request == null) {
                return createResult(3);
            }
            Activity activity = request.getActivity();

            if (activity == null) {
                return createResult(3);
            }

            // finish() is called before the response is built, so a failure while building it
            // returns null even though the activity is already finishing.
            activity.finish();

            JSONObject resp = createResult(0);
            JSONObject jcontent = new JSONObject();
            jcontent.put("", 1);
            resp.put("", jcontent);

            return resp;
        } catch (Throwable e) {

        }

        return null;
    }

}
