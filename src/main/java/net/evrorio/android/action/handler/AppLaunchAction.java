/*
 * Turns a JSON request into a download task and hands it to the request's startDownload, then maps
 * the outcome to a result object. handle reads a required source object that describes the
 * package: its id, version, URL, hash and title, plus many optional task settings. An optional
 * connection object supplies the current version, request URLs and group name for UpdateParams. An
 * optional dialog config is attached to the task only when it reports itself valid. Missing
 * required fields end the call early with result code 2, while a null request or context, or any
 * throwable, gives null.
 */
package net.evrorio.android.action.handler;

import android.content.Context;

import net.evrorio.android.sdk.app.update.model.AppUpdateDesc;
import net.evrorio.android.sdk.app.update.model.AppUpdateExtra;
import net.evrorio.android.sdk.app.update.model.AppUpdateFlags;
import net.evrorio.android.sdk.app.update.model.AppUpdateInfo;
import net.evrorio.android.sdk.app.update.model.AppUpdateSource;
import net.evrorio.android.sdk.app.web.ActionResult;
import net.evrorio.android.sdk.app.web.base.action.ActionParams;
import net.evrorio.android.sdk.app.web.base.action.ActionRequest;
import net.evrorio.android.sdk.app.web.base.action.BaseAction;
import net.evrorio.android.sdk.app.web.download.DownloadConfig;
import net.evrorio.android.sdk.app.web.download.DownloadTask;
import net.evrorio.android.sdk.app.web.download.UpdateParams;
import net.evrorio.android.sdk.app.web.download.UpdateUrls;
import net.evrorio.android.sdk.app.apps.info.init.AppInfoInit;
import net.evrorio.android.sdk.base.util.JsonReader;
import net.evrorio.android.sdk.base.util.StringUtils;

import org.json.JSONObject;

public final class AppLaunchAction extends BaseAction {
    @Override
    protected JSONObject handle(ActionRequest request, ActionParams params, JSONObject content) {
        try {
            if (request == null)
                return null;

            Context context = request.getContext();
            if (context == null)
                return null;

            // Runs before any field is read, so it happens even when the request is later rejected
            // with code 2.
            AppInfoInit.init(context);
            JSONObject source = JsonReader.getObject(content, "", null);
            if (source == null)
                return createResult(2);

            String specGroupName = null;
            // Starts as "0", so UpdateParams carries that value when no connection object is sent.
            String currentVersion = "0";
            String requestUrls = null;
            JSONObject connection = JsonReader.getObject(content, "", null);
            if (connection != null) {
                specGroupName = JsonReader.getString(connection, "", null);
                try {
                    // If reading the field as a long throws, the same field is read again as a
                    // string with an empty default, so a non-numeric version still passes through.
                    currentVersion = String.valueOf(JsonReader.getLong(connection, "", 0L));
                } catch (Exception e) {
                    currentVersion = JsonReader.getString(connection, "", "");
                }
                requestUrls = JsonReader.getString(connection, "", null);
                int phpWay = JsonReader.getInt(connection, "", 0);
                if (phpWay == 1 && requestUrls != null) {
                    // turn each comma-separated entry into a full URL
                    String[] tmpUrls = requestUrls.split(",");
                    StringBuilder builder = new StringBuilder();
                    for (String url : tmpUrls) {
                        // The comma goes before every entry except the first, so "a,b" becomes
                        // scheme+host+"a" and scheme+host+"b" joined by one comma, with no
                        // trailing comma.
                        if (builder.length() > 0)
                            builder.append(',');
                        builder.append(StringUtils.getUrlScheme() + UpdateUrls.getServerHost() + url);
                    }
                    requestUrls = builder.toString();
                }
            }

            DownloadConfig downloadConfig = null;

            JSONObject appUpdateConfig = JsonReader.getObject(content, "", null);
            if(appUpdateConfig != null)
            {
                // Built only when the config object exists; it gets its version code further down
                // and is attached to the task only if isValid() agrees.
                downloadConfig = new DownloadConfig();

                downloadConfig.setTitle(JsonReader.getString(appUpdateConfig, "", null));
                downloadConfig.setContent(JsonReader.getString(appUpdateConfig, "", null));
                downloadConfig.setPositiveText(JsonReader.getString(appUpdateConfig, "", null));
                downloadConfig.setNegativeText(JsonReader.getString(appUpdateConfig, "", null));
            }


            // A group name that arrives without request URLs is rejected, whereas URLs without a
            // group name are allowed through.
            if (specGroupName != null && requestUrls == null) {
                return createResult(2);
            }

            // The id is read as an int first; a result of 0, which is also the supplied default,
            // falls back to the string form, and an empty string or a literal "0" is then
            // rejected.
            String appId = String.valueOf(JsonReader.getInt(source, "", 0));
            if("0".equals(appId))
            {
                appId = JsonReader.getString(source, "", "");
            }
            if (StringUtils.isEmpty(appId) || "0".equals(appId))
                return createResult(2);

            // Defaults to 0 and feeds both AppUpdateInfo and the dialog config's version code.
            int newVersion = JsonReader.getInt(source, "", 0);

            if(downloadConfig != null)
            {
                downloadConfig.setVersionCode(newVersion);
            }

            // URL, URL hash and notify title are required and each returns code 2 when missing;
            // the other source fields fall back to their defaults.
            String connectionUrl = JsonReader.getString(source, "", null);
            if (connectionUrl == null)
                return createResult(2);

            String connectionUrlHash = JsonReader.getString(source, "", null);
            if (connectionUrlHash == null)
                return createResult(2);

            int updateType = JsonReader.getInt(source, "", 0);

            // Defaults to 1, so isArgentInstall is true unless the field is present with another
            // value, the same as autoInstall below.
            boolean isArgentInstall = JsonReader.getInt(source, "", 1) == 1;

            String notifyTitle = JsonReader.getString(source, "", null);
            if (notifyTitle == null)
                return createResult(2);

            String newVersionDesc = JsonReader.getString(source, "", null);

            String connectionMd5 = JsonReader.getString(source, "", null);
            int connectionSize = JsonReader.getInt(source, "", 0);
            String filePath = JsonReader.getString(source, "", null);
            // Defaults to -1 and is passed to the task unchanged.
            int retryCount = JsonReader.getInt(source, "", -1);

            boolean autoInstall = JsonReader.getInt(source, "", 1) == 1;

            String saveFilename = JsonReader.getString(source, "", null);

            String callbackData = JsonReader.getString(source, "", null);

            String connectionUrlType = JsonReader.getString(source, "", null);

            boolean showNotification = JsonReader.getBoolean(source, "", true);

            int delayTime = JsonReader.getInt(source, "", 0);

            String downloadBtnText = JsonReader.getString(source, "", "");

            String notificationTitle = JsonReader.getString(source, "", "");

            AppUpdateInfo info = new AppUpdateInfo(appId, newVersion);

            AppUpdateSource appSource = new AppUpdateSource();
            appSource.setUrl(connectionUrl);
            appSource.setUrlHash(connectionUrlHash);
            appSource.setUrlType(connectionUrlType);
            info.setSource(appSource);

            AppUpdateExtra extra = new AppUpdateExtra();
            extra.setCallbackData(callbackData);
            info.setExtra(extra);

            AppUpdateDesc desc = new AppUpdateDesc();
            desc.setTitle(notifyTitle);
            desc.setDescription(newVersionDesc);
            desc.setFileSize(connectionSize);
            desc.setUpdateType(updateType);
            info.setDesc(desc);

            AppUpdateFlags flags = new AppUpdateFlags();
            flags.setArgentInstall(isArgentInstall);
            info.setFlags(flags);

            // The URL hash is used twice, as the source's hash and as the key the flags are
            // initialised with.
            flags.init(context, connectionUrlHash);
            DownloadTask task = new DownloadTask();
            task.setUpdateInfo(info);
            task.setRetryCount(retryCount);
            task.setMd5(connectionMd5);
            task.setButtonText(downloadBtnText);
            task.setFilePath(filePath);
            task.setAutoInstall(autoInstall);
            task.setSaveFileName(saveFilename);
            task.setShowNotification(showNotification);
            // The value is multiplied by 1000 for setDelayMillis, so 5 becomes 5000.
            task.setDelayMillis(delayTime * 1000);
            task.setNotificationTitle(notificationTitle);
            if (downloadConfig != null && downloadConfig.isValid())
            {
                task.setConfig(downloadConfig);
            }

            // The current version, request URLs and group name travel together in UpdateParams;
            // Success maps to code 0, UnSupport to code 4, and any other result to code 3.
            ActionResult result = request.startDownload(task, new UpdateParams(currentVersion, requestUrls, specGroupName));
            switch (result) {
                case Success:
                    return createResult(0);
                case UnSupport:
                    return createResult(4);
                default:
                    break;
            }

            return createResult(3);
        } catch (Throwable throwable) {

        }
        // Reached only when a throwable was caught, including JSON errors, and gives the same null
        // as a missing request or context.
        return null;
    }
}
