/*
 * Reports the install and task status of one app as JSON. The installed version comes from the
 * package manager when the package is present. State, progress and task id come from
 * AppInfoManager, looked up by package name first and then by app id. A package name or a nonzero
 * app id is needed, otherwise the result is code 2; a missing request or context gives code 3, and
 * any throwable gives null.
 */
package net.evrorio.android.action.handler;

import android.content.Context;
import android.content.pm.PackageInfo;

import net.evrorio.android.base.common.util.PackageUtils;
import net.evrorio.android.sdk.app.web.base.action.ActionParams;
import net.evrorio.android.sdk.app.web.base.action.ActionRequest;
import net.evrorio.android.sdk.app.web.base.action.BaseAction;
import net.evrorio.android.sdk.app.apps.info.AppInfo;
import net.evrorio.android.sdk.app.apps.info.AppInfoManager;
import net.evrorio.android.sdk.base.util.JsonReader;
import net.evrorio.android.sdk.base.util.StringUtils;

import org.json.JSONObject;

public final class AppStatusAction extends BaseAction
{

    @Override
    protected JSONObject handle(ActionRequest request, ActionParams params, JSONObject content)
    {
        try
        {
            if (request == null)
                return createResult(3);

            Context context = request.getContext();
            if (context == null)
                return createResult(3);

            String packageName = JsonReader.getString(content, "", "");
            // Same int-then-string fallback as for the app id in the launch action: an int of 0 is
            // re-read as a string with an empty default.
            String appID = String.valueOf(JsonReader.getInt(content, "", 0));
            if("0".equals(appID))
            {
                appID = JsonReader.getString(content, "", "");
            }

            if (StringUtils.isEmpty(packageName) && (StringUtils.isEmpty(appID) || "0".equals(appID)))
                return createResult(2);

            JSONObject resp = createResult(0);
            JSONObject jcontent = new JSONObject();
            jcontent.put("", packageName);
            // When package info exists the install flag is 1 and version code and name are added;
            // otherwise only a 0 flag is written.
            PackageInfo packageInfo = PackageUtils.getPackageInfo(context, packageName);
            if (packageInfo != null)
            {
                jcontent.put("", packageInfo.versionCode);
                jcontent.put("", packageInfo.versionName);
                jcontent.put("", 1);
            } else
                jcontent.put("", 0);
            // The package-name lookup wins, and the app id is tried only when it finds nothing; if
            // neither matches, the state, progress and task id fields are left out.
            AppInfo app = AppInfoManager.getInstance(context).findByPackageName(packageName);
            if(app == null)
            {
                app = AppInfoManager.getInstance(context).findByAppId(appID);
            }
            if (app != null)
            {
                jcontent.put("", app.getState());
                jcontent.put("", app.getProgress());
                jcontent.put("", app.getTaskId());
            }
            // The id is always added, even when it is the "0" or empty fallback because only a
            // package name was sent.
            jcontent.put("", appID);

            resp.put("", jcontent);
            return resp;
        } catch (Throwable throwable)
        {
            return null;
        }
    }
}
