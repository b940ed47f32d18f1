/*
 * Tests CacheManager fetching and caching a file from a url, with its md5 check, wifi rule and
 * storage rule. setUp turns wifi on and serves a 100,000-byte v.mp4 filled from a seeded Random,
 * so the bytes and their digest are the same each run. A Handler on the main looper records the
 * what value of every message CacheManager posts; TestHost.idle delivers them before the list is
 * read. One test uses a bare HttpServer that sends a short body, and the last two check
 * PlaceholderImageView and the default error message.
 */
package net.evrorio.android.cache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.evrorio.android.TestHost;
import net.evrorio.android.sdk.base.file.FileUtils;
import net.evrorio.android.stubs.AdServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Context ctx;
	private AdServer server;
	private final byte[] body = new byte[100000];
	private final List<Integer> whats = new ArrayList<>();
	private Handler handler;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.mountStorage();
		ctx = RuntimeEnvironment.getApplication();
		TestHost.setWifi(ctx, true);
		new Random(4).nextBytes(body);
		Files.write(tmp.newFile("v.mp4").toPath(), body);
		server = new AdServer(tmp.getRoot(), 0);
		// Messages carry progress in what: rising values ending at 100 on success, and -1 on
		// failure.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				whats.add(m.what);
			}
		};
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Every call asks for the same v.mp4 url, so the cache is shared across calls within a test.
	 */
	private File get(String md5) {
		return CacheManager.getOrDownloadFile(ctx, server.url("v.mp4"), md5, handler);
	}

	@Test
	public void downloadsOnWifiWithProgressThenServesTheCache() throws Exception {
		// %032x pads the digest to 32 lowercase hex digits, so a digest starting with zero bytes
		// still has full length.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
		File file = get(md5);
		TestHost.idle();
		assertArrayEquals(body, CacheManager.readFileBytes(file));
		// More than two progress messages arrive, each higher than the one before, ending at 100.
		assertTrue(whats.size() > 2);
		for (int i = 1; i < whats.size(); i++) {
			assertTrue(whats.get(i) > whats.get(i - 1));
		}
		assertEquals(100, (int) whats.get(whats.size() - 1));
		// With the same md5 the cached file is returned and the server sees no second request.
		assertEquals(file, get(md5));
		assertEquals(1, server.requests().size());
	}

	@Test
	public void getCachedFileFillsTheCacheThatOffWifiCallsFind() {
		TestHost.setWifi(ctx, false);
		// Off wifi, nothing is downloaded and the call answers null while nothing is cached.
		assertNull(get(null));
		TestHost.setWifi(ctx, true);
		// getCachedFile downloads on wifi and stores the file where the off-wifi call later finds
		// it.
		File file = CacheManager.getCachedFile(ctx, server.url("v.mp4"));
		assertArrayEquals(body, CacheManager.readFileBytes(file));
		assertEquals(file, CacheManager.getCachedFile(ctx, server.url("v.mp4")));
		TestHost.setWifi(ctx, false);
		assertEquals(file, get(null));
		assertEquals(1, server.requests().size());
	}

	/** Null or short md5 skips the check; a wrong one drops the cached file and the new download. */
	@Test
	public void md5Rules() {
		File file = get(null);
		assertEquals(file, get("abc"));
		assertEquals(1, server.requests().size());
		// The mismatch costs a second request, the call answers null and the handler's last
		// message is -1.
		assertNull(get("0123456789abcdef0123456789abcdef"));
		TestHost.idle();
		assertFalse(file.exists());
		assertEquals(2, server.requests().size());
		assertEquals(-1, (int) whats.get(whats.size() - 1));
	}

	/** an answer cut at 10,000 of 50,000 bytes is not kept, and the next call asks again */
	@Test
	public void cutAnswerLeavesNoFile() throws Exception {
		// Port 0 lets the system pick a free port; the handler promises 50,000 bytes, writes
		// 10,000 and closes.
		HttpServer cut = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		List<String> asked = new ArrayList<>();
		cut.createContext("/", x -> {
			asked.add(x.getRequestURI().getPath());
			x.sendResponseHeaders(200, 50000);
			x.getResponseBody().write(new byte[10000]);
			x.getResponseBody().flush();
			x.close();
		});
		cut.start();
		String url = "http://localhost:" + cut.getAddress().getPort() + "/v.mp4";
		try {
			assertNull(CacheManager.getOrDownloadFile(ctx, url, null, handler));
			// The cache file for a url lives at external storage plus CACHE_DIR plus
			// toFileName(url).
			assertFalse(new File(Environment.getExternalStorageDirectory(), CacheManager.CACHE_DIR + FileUtils.toFileName(url)).exists());
			assertNull(CacheManager.getOrDownloadFile(ctx, url, null, handler));
			// The server saw both calls, so the cut answer was not reused.
			assertEquals(2, asked.size());
		} finally {
			cut.stop(0);
		}
	}

	@Test
	public void failedDownloadOrNoStorageGivesNull() {
		assertNull(CacheManager.getOrDownloadFile(ctx, server.url("none"), null, handler));
		TestHost.idle();
		// A failed download posts a single -1 and no progress.
		assertEquals(Arrays.asList(-1), whats);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(get(null));
		// With storage removed no request is made; the one counted is from the earlier failed
		// call.
		assertEquals(1, server.requests().size());
	}

	@Test
	public void placeholderShowsSystemDrawable() {
		PlaceholderImageView view = new PlaceholderImageView(ctx);
		assertEquals(17301560, shadowOf(view.getDrawable()).getCreatedFromResId());
		assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
	}

	@Test
	public void errorMessageDefault() {
		// An unknown code such as -42 falls back to the default message.
		assertEquals("Please check your networks first.If you have any questions, please contact us.",
				ErrorMessages.getErrorMessage(-42));
	}
}
