/*
 * Robolectric tests that drive the web-page actions through BaseAction.call, each with an
 * ActionRequest around a freshly built Activity and ActionParams for "page". Request content is
 * JSON nested under the empty key by hidden(), and each result is judged by its CODE_KEY value.
 * setUp clears the SDK singletons, mounts storage and serves a 30,000-byte app.apk from a
 * temporary folder. The download tests confirm the AlertDialog the action shows, then poll
 * AppInfoManager on the main looper until the app record reaches STATE_COMPLETE and the file sits
 * under download/ in the external files folder.
 */
package net.evrorio.android.action.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.nio.file.Files;

import net.evrorio.android.TestHost;
import net.evrorio.android.sdk.app.apps.info.AppInfo;
import net.evrorio.android.sdk.app.apps.info.AppInfoManager;
import net.evrorio.android.sdk.app.web.base.action.ActionParams;
import net.evrorio.android.sdk.app.web.base.action.ActionRequest;
import net.evrorio.android.sdk.app.web.base.action.BaseAction;
import net.evrorio.android.sdk.base.file.FileUtils;
import net.evrorio.android.stubs.AdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebActionsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AdServer server;
	private Activity activity;
	private String url;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.mountStorage();
		// The bytes are all zero; only the size and the presence of the file matter to these
		// tests.
		Files.write(new File(folder.getRoot(), "app.apk").toPath(), new byte[30000]);
		server = new AdServer(folder.getRoot(), 0);
		// This url is used both as the download source and as the key that confirmAndAwait looks
		// the app up by.
		url = server.url("app.apk");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private JSONObject call(BaseAction action, JSONObject content) {
		return action.call(new ActionRequest(activity), new ActionParams("page"), content);
	}

	/**
	 * Nesting builds the request shape, e.g. hidden(hidden(url)) gives {"":{"":url}}.
	 */
	private static JSONObject hidden(Object value) throws Exception {
		return new JSONObject().put("", value);
	}

	private static int code(JSONObject result) {
		// A result without a code reads as -1, so it can never match the 0, 2, 3 or 4 the tests
		// expect.
		return result.optInt(BaseAction.CODE_KEY, -1);
	}

	/**
	 * byId picks the lookup: true finds the record by app id, false by package name, both keyed by
	 * the url. Clicking the positive button is what starts the download, and the wait idles the
	 * main looper for up to ten seconds.
	 */
	private AppInfo confirmAndAwait(boolean byId) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppInfoManager apps = AppInfoManager.getInstance(activity);
		TestHost.await("download", () -> {
			AppInfo app = byId ? apps.findByAppId(url) : apps.findByPackageName(url);
			return app != null && app.getState() == AppInfo.STATE_COMPLETE;
		});
		// The local name comes from FileUtils.toFileName(url) under download/, so a different url
		// maps to a different file.
		assertTrue(new File(activity.getExternalFilesDir(null), "download/" + FileUtils.toFileName(url)).isFile());
		return byId ? apps.findByAppId(url) : apps.findByPackageName(url);
	}

	@Test
	public void appLaunchDownloadsOnConfirmAndInstalls() throws Exception {
		assertEquals(0, code(call(new AppLaunchAction(), hidden(hidden(url)))));
		AppInfo app = confirmAndAwait(true);
		assertEquals(100, app.getProgress());
		// After the download completes, the next started activity is the installer, shown by the
		// APK MIME type and a data path ending in the downloaded file.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("download/" + FileUtils.toFileName(url)));
		// AppStatusAction takes the url one level deep, not two as AppLaunchAction does.
		assertEquals(0, code(call(new AppStatusAction(), hidden(url))));
	}

	@Test
	public void installedCheckFlagsEachPackage() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// Only the first of the two names is registered, so the flags must differ between them.
		shadowOf(activity.getPackageManager()).installPackage(info);
		JSONObject result = call(new InstalledCheckAction(),
				hidden(new JSONArray().put("com.example.game").put("com.example.none")));
		assertEquals(0, code(result));
		// Flags come back in request order, each an object whose empty key holds 1 for installed
		// and 0 for not.
		JSONArray flags = result.getJSONObject("").getJSONArray("");
		assertEquals(1, flags.getJSONObject(0).getInt(""));
		assertEquals(0, flags.getJSONObject(1).getInt(""));
	}

	@Test
	public void downloadTasksDialogDownloadsOnConfirm() throws Exception {
		// DownloadTasksAction takes an array of wrapped urls, and its record is found by package
		// name rather than app id.
		assertEquals(0, code(call(new DownloadTasksAction(), hidden(new JSONArray().put(hidden(url))))));
		confirmAndAwait(false);
	}

	@Test
	public void closeActivityFinishesIt() {
		assertEquals(0, code(call(new CloseActivityAction(), new JSONObject())));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noopAnswersNull() {
		// NoopAction answers null instead of a coded result.
		assertNull(call(new NoopAction(), new JSONObject()));
	}

	@Test
	public void requestsLackingWhatTheyNeedAreRefused() throws Exception {
		JSONObject empty = new JSONObject();
		// Code 2 marks content missing its key; an empty task array gives 3 and an ftp url gives
		// 4.
		assertEquals(2, code(call(new AppLaunchAction(), empty)));
		assertEquals(2, code(call(new AppStatusAction(), empty)));
		assertEquals(2, code(call(new InstalledCheckAction(), empty)));
		assertEquals(2, code(call(new DownloadTasksAction(), empty)));
		assertEquals(3, code(call(new DownloadTasksAction(), hidden(new JSONArray()))));
		assertEquals(4, code(call(new AppLaunchAction(), hidden(hidden("ftp://" + server.getHost() + "/app.apk")))));
		// None of the refused requests showed a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
