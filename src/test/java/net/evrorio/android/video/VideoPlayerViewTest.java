/*
 * Tests VideoPlayerView on a real Activity with wifi on and an AdServer serving a 300,000-byte
 * ad.mp4 and a 50,000-byte app.apk. ad() builds the VideoAdData from JSON, and view() attaches the
 * listener, sets the view as content and fixes the shadow VideoView's duration at 15,000 ms so the
 * countdown text is known. Timed UI steps are driven by advancing the main looper's clock with
 * idleFor, and reports are checked by counting request paths on the server. Views are reached by
 * the fixed ids the player uses, and the last test covers the apk download, its notification and
 * the download models kept in VideoAdManager's prefs.
 */
package net.evrorio.android.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import net.evrorio.android.TestHost;
import net.evrorio.android.sdk.app.web.download.UpdateUrls;
import net.evrorio.android.sdk.base.file.FileUtils;
import net.evrorio.android.st.AdActionHelper;
import net.evrorio.android.stubs.AdServer;
import net.evrorio.android.video.controls.*;
import net.evrorio.android.video.listener.VideoAdListener;
import net.evrorio.android.video.listener.VideoApkDownloadListener;
import net.evrorio.android.video.model.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AdServer server;
	private Activity act;
	private File apk;
	/**
	 * Listener events in order: load, fail, interrupt or complete.
	 */
	private final List<String> told = new ArrayList<>();
	private final VideoAdListener listener = new VideoAdListener() {
		public void onVideoLoadComplete() { told.add("load"); }
		public void onVideoCallback(boolean isCallback) { }
		public void onDownloadComplete(String errorInfo) { }
		public void onNewApkDownloadStart() { }
		public void onVideoPlayFail() { told.add("fail"); }
		public void onVideoPlayInterrupt() { told.add("interrupt"); }
		public void onVideoPlayComplete() { told.add("complete"); }
	};

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.mountStorage();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		TestHost.setWifi(act, true);
		Files.write(tmp.newFile("ad.mp4").toPath(), new byte[300000]);
		Files.write(tmp.newFile("app.apk").toPath(), new byte[50000]);
		server = new AdServer(tmp.getRoot(), 0);
		UpdateUrls.setServerHost(server.getHost());
		// Where a download of app.apk lands, named by toFileName of its url.
		apk = new File(act.getExternalFilesDir(null), "download/" + FileUtils.toFileName(server.url("app.apk")));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private VideoAdData ad(String video) throws Exception {
		VideoAdData ad = new VideoAdData();
		ad.fromJson(new JSONObject().put("id", 7).put("name", "Demo").put("video", server.url(video)).put("url",
				server.url("app.apk")));
		return ad;
	}

	private VideoPlayerView view(VideoAdData ad) {
		VideoPlayerView v = new VideoPlayerView(act, ad);
		v.setVideoAdListener(listener);
		act.setContentView(v);
		// A 15-second duration gives the "剩余 15 秒" text checked below.
		shadowOf(v.player.getVideoView()).setDuration(15000);
		return v;
	}

	/**
	 * Returns the first TextView under view 1000 whose text contains "加载", or null when none does.
	 */
	private static String loadingText(View v) {
		ViewGroup bar = v.findViewById(1000);
		for (int i = 0; i < bar.getChildCount(); i++) {
			String s = bar.getChildAt(i) instanceof TextView ? ((TextView) bar.getChildAt(i)).getText() + "" : "";
			if (s.contains("加载")) {
				return s;
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void idleFor(long ms) {
		// Advances the looper clock so delayed posts run without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void await(String report, int n) throws Exception {
		// Waits until the report path appears exactly n times among the server's requests.
		TestHost.await(report, () -> Collections.frequency(server.requests(), report) == n);
	}

	@Test
	public void playsTheCachedVideoWithCountdownAndFadingBar() throws Exception {
		VideoAdData ad = ad("ad.mp4");
		VideoPlayerView v = view(ad);
		VideoView vv = v.player.getVideoView();
		TestHost.await("playing", vv::isPlaying);
		// The text ends with a bracketed percentage or 完成.
		assertTrue(loadingText(v).matches("正在加载视频··· \\[(\\d+%|完成)\\]"));
		// The cached file at ad.path, 300,000 bytes long, is what the VideoView plays.
		assertEquals(ad.path, shadowOf(vv).getVideoPath());
		assertEquals(300000, new File(ad.path).length());
		idleFor(1000);
		assertEquals("剩余 15 秒", text(v, 1004));
		assertEquals("马上体验", text(v, 1007));
		View bar = v.findViewById(1000);
		// The bar is still shown 2.5 s after playback began and hidden by 3.7 s.
		idleFor(1500);
		assertEquals(View.VISIBLE, bar.getVisibility());
		idleFor(1200);
		assertEquals(View.GONE, bar.getVisibility());
		((VideoAdControls) bar.getParent()).show();
		assertEquals(View.VISIBLE, bar.getVisibility());
		idleFor(4000);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void barTextDetailLayerAndTouchClicks() throws Exception {
		VideoPlayerView v = view(ad("ad.mp4"));
		VideoView vv = v.player.getVideoView();
		TestHost.await("playing", vv::isPlaying);
		// Clicking view 1007 sends one action-1 report, downloads the apk and counts track_1_2
		// once.
		v.findViewById(1007).performClick();
		await("/report?id=7&action=1", 1);
		TestHost.await("apk", apk::isFile);
		assertEquals(1, VideoAdManager.getInstance(act).prefs.getInt("track_1_2", 0));
		// Each pass touches the view, which pauses playback and shows layer 1008, then clicks 1009
		// or the layer itself, either of which resumes playback and hides it.
		for (int id : new int[] { 1009, 1008 }) {
			assertTrue(v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
			View layer = v.findViewById(1008);
			assertFalse(vv.isPlaying());
			assertEquals(View.VISIBLE, layer.getVisibility());
			// Idling runs layout, which gives the layer its height.
			TestHost.idle();
			assertTrue(layer.getHeight() > 0);
			v.findViewById(id).performClick();
			assertTrue(vv.isPlaying());
			assertEquals(View.GONE, layer.getVisibility());
		}
		// The two layer clicks add one more action-1 report and one track_1_1 count.
		await("/report?id=7&action=1", 2);
		assertEquals(1, VideoAdManager.getInstance(act).prefs.getInt("track_1_1", 0));
	}

	@Test
	public void closeButtonAsksToContinueOrExit() throws Exception {
		VideoPlayerView v = view(ad("ad.mp4"));
		VideoView vv = v.player.getVideoView();
		TestHost.await("playing", vv::isPlaying);
		// Continue closes the dialog first; Cancel closes it and ends the ad, as the checks after
		// the loop show.
		for (int id : new int[] { PromptDialog.OkContinueButtonID, PromptDialog.CancelButtonID }) {
			v.findViewById(1001).performClick();
			PromptDialog d = (PromptDialog) ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			// The dialog pauses playback while it is shown.
			assertFalse(vv.isPlaying());
			d.findViewById(id).performClick();
			assertFalse(d.isShowing());
		}
		// After Cancel the video view is released, the player view is gone and the listener heard
		// interrupt.
		assertNull(v.player.getVideoView());
		assertEquals(View.GONE, v.getVisibility());
		assertEquals(List.of("load", "interrupt"), told);
	}

	@Test
	public void endOfTheVideoCountsDownThenEndsTheAd() throws Exception {
		VideoPlayerView v = view(ad("ad.mp4"));
		VideoView vv = v.player.getVideoView();
		TestHost.await("playing", vv::isPlaying);
		// Completion is fired by hand; the close countdown then steps 3, 2, 1 each second and
		// hides the view at three seconds, telling complete.
		shadowOf(vv).getOnCompletionListener().onCompletion(null);
		assertEquals("3 秒后关闭", text(v, 1006));
		idleFor(1000);
		assertEquals("2 秒后关闭", text(v, 1006));
		idleFor(1000);
		assertEquals("1 秒后关闭", text(v, 1006));
		assertEquals(View.VISIBLE, v.getVisibility());
		idleFor(1000);
		assertEquals(View.GONE, v.getVisibility());
		assertNull(v.player.getVideoView());
		assertEquals(List.of("load", "complete"), told);
	}

	@Test
	public void videoThatFailsIsToldOnceAndReleasedAfterTheDelayUnlessDestroyed() throws Exception {
		VideoAdData ad = ad("missing.mp4");
		// With no cached path the view streams from ad.videoFile, the missing url, and the bar
		// shows the load-failure text.
		ad.path = null;
		VideoPlayerView v = view(ad);
		// A 20 ms delay keeps the wait before release short.
		v.delayMillis = 20;
		VideoView vv = v.player.getVideoView();
		TestHost.await("streaming", () -> ad.videoFile.equals(shadowOf(vv).getVideoPath()));
		assertEquals("视频加载失败", loadingText(v));
		shadowOf(vv).getOnErrorListener().onError(null, 1, 0);
		// Two errors still tell fail once, and the player is not released until the delay has run.
		shadowOf(vv).getOnErrorListener().onError(null, 1, 0);
		assertNotNull(v.player);
		TestHost.await("released", () -> v.player == null);
		PromptDialog d = (PromptDialog) ShadowDialog.getLatestDialog();
		// The failure dialog is type 2 with a single OK button, which hides the view.
		assertEquals(2, d.promptType);
		d.findViewById(PromptDialog.SingleOkButtonID).performClick();
		assertEquals(View.GONE, v.getVisibility());
		VideoPlayerView w = view(ad);
		w.delayMillis = 20;
		VideoView wv = w.player.getVideoView();
		// Destroying the view before the error keeps the delayed release from running, so the
		// player is still there 200 ms later.
		w.destroy();
		shadowOf(wv).getOnErrorListener().onError(null, 1, 0);
		Thread.sleep(200);
		TestHost.idle();
		assertNotNull(w.player);
		// Only the first view's fail reached the listener.
		assertEquals(List.of("fail"), told);
	}

	@Test
	public void tracksTheClickDownloadAndRestoresItAtNextStart() throws Exception {
		List<String> heard = new ArrayList<>();
		AdActionHelper.downloadApk(act, ad("ad.mp4"), server.url("app.apk"), 24, new VideoApkDownloadListener() {
			public void onApkDownloaidStart() { heard.add("start"); }
			public void onApkDownloadFail() { heard.add("fail"); }
			public void onApkDownloadSuccess() { heard.add("success"); }
			public void onApkDownloadProgressUpdate(long total, long current, int percent, long speed) {
				// Only the final 100% of the full 50,000 bytes is logged.
				if (percent == 100 && total == 50000) heard.add("100%");
			}
		});
		TestHost.await("success", () -> heard.contains("success"));
		assertEquals(List.of("start", "100%", "success"), heard);
		TestHost.idle();
		NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Demo 下载完成，点击安装",
				shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Clearing the notifications lets the next manager show that it posts its own.
		nm.cancelAll();
		VideoAdManager m = VideoAdManager.getInstance(act);
		VideoInfoModel saved = new VideoInfoModel();
		// The models pref is a JSON array of serialized VideoInfoModel strings; the first keeps id
		// "7" and the apk's path.
		saved.deserialize(new JSONArray(m.prefs.getString("models", "")).getString(0));
		assertEquals("7", saved.id);
		assertEquals(apk.getPath(), saved.spath);

		// A new VideoDownloadManager loads the saved model, as on the next start, and posts the
		// completion notification again.
		VideoDownloadManager next = new VideoDownloadManager(act, m);
		assertEquals(1, next.getModels().size());
		assertEquals("Demo 下载完成，点击安装",
				shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// installModelById and installLastCompleted each start the installer with the apk's file
		// uri.
		next.installModelById("7");
		assertEquals(Uri.fromFile(apk), shadowOf(act.getApplication()).getNextStartedActivity().getData());
		TestHost.idle();
		m.getDownloadManager().installLastCompleted();
		assertEquals(Uri.fromFile(apk), shadowOf(act.getApplication()).getNextStartedActivity().getData());
		TestHost.idle();
		// Deleting by id removes the apk; the file is made again to check the manager's own delete
		// removes it too.
		assertTrue(next.deleteModelById("7"));
		assertFalse(apk.exists());
		assertTrue(apk.createNewFile());
		assertTrue(m.getDownloadManager().deleteModelById("7"));
		assertFalse(apk.exists());
		assertTrue(new VideoDownloadManager(act, m).getModels().isEmpty());
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}
}
