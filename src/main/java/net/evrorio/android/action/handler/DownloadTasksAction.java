/*
 * Converts a JSON array of tasks into maps of package name, app name and APK URL and, if at least
 * one task was read, runs an UpdateDialog with them through TaskDispatcher. An optional
 * dialog-info object adds a widget id, alive time and extra string. A missing task array, or a
 * widget id sent without extra, is rejected with code 2. An empty array gives code 3, a handed-off
 * dialog gives code 0, and a missing request or context or any throwable gives null.
 */
package net.evrorio.android.action.handler;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.evrorio.android.sdk.app.web.base.action.ActionParams;
import net.evrorio.android.sdk.app.web.base.action.ActionRequest;
import net.evrorio.android.sdk.app.web.base.action.BaseAction;
import net.evrorio.android.sdk.app.web.ui.UpdateDialog;
import net.evrorio.android.sdk.base.util.JsonReader;
import net.evrorio.android.sdk.task.TaskDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadTasksAction extends BaseAction
{
    @Override
    protected JSONObject handle(ActionRequest request, ActionParams params, JSONObject content)
    {
        try
        {
            if (request == null)
                return null;

            Context context = request.getContext();
            if (context == null)
                return null;

            JSONArray tasks = JsonReader.getArray(content, "", null);
            if (tasks == null)
            {
                return createResult(2);
            }

            String widgetID = null;
            // The widget id and extra stay null and aliveTime stays 0 when no dialog info is sent.
            long aliveTime = 0;
            String extra = null;
            JSONObject dialogInfo = JsonReader.getObject(content, "", null);
            if (dialogInfo != null)
            {
                widgetID = JsonReader.getString(dialogInfo, "", null);
                aliveTime = JsonReader.getLong(dialogInfo, "", 0L);
                extra = JsonReader.getString(dialogInfo, "", null);
            }

            if (widgetID != null && extra == null)
            {
                return createResult(2);
            }

            ArrayList<Map<String, String>> taskList = new ArrayList<Map<String, String>>();
            for (int i = 0; i < tasks.length(); i++)
            {
                // getJSONObject throws for an element that is not an object, which ends the whole
                // call with null instead of skipping that entry.
                JSONObject taskObj = tasks.getJSONObject(i);
                // Missing fields become empty strings rather than null, so every map holds three
                // string entries.
                final String packageName = JsonReader.getString(taskObj, "", "");
                final String appName = JsonReader.getString(taskObj, "", "");
                final String apkUrl = JsonReader.getString(taskObj, "", "");

                Map<String, String> task = new HashMap<String, String>();
                task.put("packageName", packageName);
                task.put("", appName);
                task.put("apkUrl", apkUrl);
                taskList.add(task);
            }

            // Only a non-empty list starts the dialog; an empty task array ends with code 3.
            if(taskList.size() > 0)
            {
                TaskDispatcher.execute(new UpdateDialog(context, request, taskList, widgetID, aliveTime, extra));
            }
            else
            {
                return createResult(3);
            }
            return createResult(0);
        } catch (Throwable throwable)
        {
        }
        return null;
    }
}
