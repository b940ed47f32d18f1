/*
 * Tests AdActionHelper with ad id 7 against a local AdServer whose host is given to UpdateUrls.
 * downloadApk is checked end to end: listener events, the saved file under download/ named by the
 * ad's fileName, the url recorded in AppRecordStore and the installer intent for the file.
 * reportAction is checked by the request path the server receives, and openLink by the VIEW intent
 * it starts.
 */
package net.evrorio.android.st;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.evrorio.android.TestHost;
import net.evrorio.android.base.common.util.PackageUtils;
import net.evrorio.android.base.core.app.record.AppRecordStore;
import net.evrorio.android.base.core.download.manager.DownloadSource;
import net.evrorio.android.sdk.app.web.download.UpdateUrls;
import net.evrorio.android.stubs.AdServer;
import net.evrorio.android.video.listener.VideoApkDownloadListener;
import net.evrorio.android.video.model.VideoAdData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdActionHelperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Application app;
	private AdServer server;
	private final VideoAdData ad = new VideoAdData();

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.mountStorage();
		app = RuntimeEnvironment.getApplication();
		server = new AdServer(folder.getRoot(), 0);
		// Pointing UpdateUrls at the stub makes reportAction's request land on this server.
		UpdateUrls.setServerHost(server.getHost());
		ad.id = 7;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** then the downloaded file goes to the installer */
	@Test
	public void downloadApk() throws Exception {
		byte[] apk = new byte[50000];
		// Seeded random bytes make the content comparison prove the whole file was copied.
		new Random(5).nextBytes(apk);
		Files.write(folder.newFile("app.apk").toPath(), apk);
		// The local name comes from fileName, not from the url's last segment.
		ad.fileName = "demo.apk";
		List<String> heard = new ArrayList<>();
		AdActionHelper.downloadApk(app, ad, server.url("app.apk"), 24, new VideoApkDownloadListener() {
			public void onApkDownloaidStart() {
				heard.add("start");
			}

			public void onApkDownloadFail() {
				heard.add("fail");
			}

			public void onApkDownloadSuccess() {
				heard.add("success");
			}

			public void onApkDownloadProgressUpdate(long total, long current, int percent, long speed) {
				// Progress is logged only at 100 or when percent disagrees with the byte count;
				// e.g. 25,000 of 50,000 with percent 50 is dropped, so the list stays short unless
				// a percent is wrong.
				if (percent == 100 || current * 100 / total != percent) {
					heard.add(total + "/" + current + " " + percent);
				}
			}
		});
		TestHost.await("end", () -> heard.contains("success") || heard.contains("fail"));
		// No inconsistent progress entry appeared, and the final one covers all 50,000 bytes.
		assertEquals(Arrays.asList("start", "50000/50000 100", "success"), heard);
		File file = new File(app.getExternalFilesDir(null), "download/demo.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// The record is found by ad id 7 and the current DownloadSource.
		assertEquals(server.url("app.apk"), AppRecordStore.getInstance(app).find(app, 7, DownloadSource.current()));

		// PackageUtils.install starts a VIEW intent with the APK MIME type and a file uri for the
		// path.
		PackageUtils.install(app, file.getPath());
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(Uri.fromFile(file), intent.getData());
	}

	@Test
	public void reportAction() throws Exception {
		AdActionHelper.reportAction(app, ad, 8);
		// Waits up to ten seconds for the report path with the ad id and action in its query.
		TestHost.await("report", () -> server.requests().contains("/report?id=7&action=8"));
	}

	@Test
	public void openLink() {
		AdActionHelper.openLink(app, 7, "http://example.com/page");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://example.com/page"), intent.getData());
	}
}
