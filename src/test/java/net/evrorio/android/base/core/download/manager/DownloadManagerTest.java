/*
 * Tests DownloadManager against a local AdServer, with the test class itself as the
 * DownloadTaskListener. The pending, start, complete and fail callbacks append their name to
 * heard, or "off main" when they run off the main looper, and keep the last task, so one list
 * checks both the order and the thread of the events. The listener is added twice, yet the
 * expected lists hold each event once. One DownloadConfig is reused across starts, so repeated
 * starts refer to the same object.
 */
package net.evrorio.android.base.core.download.manager;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evrorio.android.TestHost;
import net.evrorio.android.base.common.codec.ParamEncoder;
import net.evrorio.android.base.common.download.listener.DownloadTaskListener;
import net.evrorio.android.base.common.download.task.DownloadTask;
import net.evrorio.android.base.core.model.download.DownloadConfig;
import net.evrorio.android.sdk.base.file.FileUtils;
import net.evrorio.android.stubs.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest implements DownloadTaskListener {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Event names in arrival order, or "off main" for a callback run on another thread.
	 */
	private final List<String> heard = new ArrayList<>();
	private final DownloadConfig config = new DownloadConfig();
	private DownloadTask task;
	private Context context;
	private DownloadManager manager;
	private AdServer server;

	public void onDownloadPending(DownloadTask t) {
		hear("pending", t);
	}

	public void onDownloadStart(DownloadTask t) {
		hear("start", t);
	}

	public void onDownloadComplete(DownloadTask t) {
		hear("complete", t);
	}

	public void onDownloadFail(DownloadTask t) {
		hear("fail", t);
	}

	public void onDownloadStopped(DownloadTask t) {
	}

	public void onDownloadProgress(DownloadTask t, long total, long current, int progress, long speed) {
	}

	public void onDownloadRemoved(int hash) {
	}

	private void hear(String event, DownloadTask t) {
		// A callback on a worker thread leaves "off main" in the list, so every expected sequence
		// then fails.
		heard.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off main");
		task = t;
	}

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.mountStorage();
		context = RuntimeEnvironment.getApplication();
		server = new AdServer(folder.getRoot(), 0);
		manager = DownloadManager.getInstance(context);
		manager.addListener(this);
		manager.addListener(this);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startsOnceSendsParamsAndSkipsCompleteFile() throws Exception {
		Files.write(folder.newFile("app.apk").toPath(), new byte[3000]);
		config.setDownloadUrl(server.url("app.apk"));
		config.setParams(ParamEncoder.encode("a=1&b=x y"));
		manager.start(config);
		// A second start while the first is running adds no events and no request.
		manager.start(config);
		TestHost.await("complete", () -> heard.contains("complete"));
		assertEquals(Arrays.asList("pending", "start", "complete"), heard);
		// The params encoded from "a=1&b=x y" reach the server as the query, with the space sent
		// as a plus.
		assertEquals(Arrays.asList("/app.apk?a=1&b=x+y"), server.requests());
		assertEquals(new File(context.getExternalFilesDir(null), "download/" + FileUtils.toFileName(server.url("app.apk"))), task.getFile());
		// getConfig hands back the very config object that was passed to start.
		assertSame(config, manager.getConfig(task));

		heard.clear();
		// Starting again after a completed download reports pending then complete with no start
		// and no new request; idling the looper is enough because no network work is waited on.
		manager.start(config);
		TestHost.idle();
		assertEquals(Arrays.asList("pending", "complete"), heard);
		assertEquals(1, server.requests().size());
	}

	/** the same last path segment, or another query alone, is another file */
	@Test
	public void eachUrlGetsAFileOfItsOwn() throws Exception {
		folder.newFolder("v1");
		folder.newFolder("v2");
		Files.write(folder.newFile("v1/same.apk").toPath(), new byte[1000]);
		Files.write(folder.newFile("v2/same.apk").toPath(), new byte[2000]);
		// The two paths share the last segment, and the third differs only by its query; all three
		// are fetched, giving three requests and lengths of 1000 for v1 and 2000 for the v2 paths.
		for (String path : new String[] { "v1/same.apk", "v2/same.apk", "v2/same.apk?id=2" }) {
			config.setDownloadUrl(server.url(path));
			manager.start(config);
			TestHost.await(path, () -> heard.contains("complete"));
			// Clearing lets the next wait see a fresh complete rather than the previous one.
			heard.clear();
			assertEquals(path.startsWith("v1") ? 1000 : 2000, task.getFile().length());
		}
		assertEquals(3, server.requests().size());
	}

	@Test
	public void failureLeavesNoFileAndMayRetry() throws Exception {
		config.setDownloadUrl(server.url("none.apk"));
		manager.start(config);
		TestHost.await("fail", () -> heard.contains("fail"));
		assertEquals(Arrays.asList("pending", "start", "fail"), heard);
		// The download folder holds nothing after the failure, so no partial file is left.
		assertArrayEquals(new String[0], task.getFile().getParentFile().list());
		manager.start(config);
		// A retry runs the whole sequence again, giving pending, start and fail twice (six
		// entries) and a second request.
		TestHost.await("second fail", () -> heard.size() == 6);
		assertEquals(2, server.requests().size());
	}
}
