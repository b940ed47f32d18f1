/*
 * Robolectric tests for the video ad UI: the eight PromptDialog styles and the dialog's width in
 * each orientation, InfoViewBuilder filling a host layout from an ad folder's data.js and
 * reporting to a local AdServer, and the VideoAdControls mute button and control bar. setUp builds
 * a fresh Activity for each test after resetting TestHost and mounting storage, and the info card
 * test reads its downloaded APK from that Activity's external files folder.
 */
package net.evrorio.android.video.controls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import net.evrorio.android.TestHost;
import net.evrorio.android.cache.ImageDefaults;
import net.evrorio.android.sdk.app.web.download.UpdateUrls;
import net.evrorio.android.sdk.base.file.FileUtils;
import net.evrorio.android.stubs.AdServer;
import net.evrorio.android.video.VideoAdManager;
import net.evrorio.android.video.model.VideoAdData;

import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoControlsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Activity act;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.mountStorage();
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * The cast fails unless the view holds a BitmapDrawable, so a caller's assertNotNull also
	 * checks the drawable's type.
	 */
	private static Bitmap image(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	@Test
	public void promptDialogShowsEachStylesTextAndButtons() {
		String[] texts = { "退出将无法获取奖励 \n确定要退出吗？", "当前网络异常！\n不能正常播放！", "当前网络在非WiFi状态下，播放有流量损耗",
				"今天已无可播放视频！\n请明天再试。", "暂时无可播放视频！\n请稍后再试。", "是否下载此APP？", "请将手机时间调整为正确的时间！", "设备无法获取广告。播放失败！" };
		// Styles run from 1 to 8, and texts[s - 1] holds each style's message.
		for (int s = 1; s <= 8; s++) {
			List<Integer> clicked = new ArrayList<>();
			PromptDialog d = new PromptDialog(act, s, null, v -> clicked.add(v.getId()));
			d.show();
			assertEquals(texts[s - 1], ((TextView) d.findViewById(PromptDialog.MessageID)).getText().toString());
			// Only styles 1, 3 and 6 get a cancel button; for example s = 3 gives the download
			// button ID but the continue label.
			boolean two = s == 1 || s == 3 || s == 6;
			int ok = s == 1 ? PromptDialog.OkContinueButtonID : two ? PromptDialog.OkDownloadButtonID
					: PromptDialog.SingleOkButtonID;
			Button b = d.findViewById(ok);
			assertEquals(s == 6 ? " 下载 " : two ? " 继续 " : " 确定 ", b.getText().toString());
			Button cancel = d.findViewById(PromptDialog.CancelButtonID);
			assertEquals(two, cancel != null);
			b.performClick();
			if (two) {
				assertEquals(" 退出 ", cancel.getText().toString());
				cancel.performClick();
			}
			// The listener gets the clicked view, so the ID list records the click order: OK
			// first, then cancel.
			assertEquals(two ? List.of(ok, PromptDialog.CancelButtonID) : List.of(ok), clicked);
			d.dismiss();
		}
		// A non-null message replaces the style's text, findViewById works before show(), and a
		// null listener is allowed.
		PromptDialog d = new PromptDialog(act, 1, "msg", null);
		assertEquals("msg", ((TextView) d.findViewById(PromptDialog.MessageID)).getText().toString());
	}

	/** half the long side wide in landscape, 0.8 of the short side in portrait */
	@Test
	public void promptDialogWidthFollowsTheOrientation() {
		// At mdpi, landscape 640x360 dp gives 640 / 2 = 320 px, and portrait 360x640 dp gives 0.8
		// * 360 = 288 px.
		for (String screen : new String[] { "w640dp-h360dp-land-mdpi", "w360dp-h640dp-port-mdpi" }) {
			RuntimeEnvironment.setQualifiers(screen);
			Activity a = Robolectric.buildActivity(Activity.class).setup().get();
			// The width is set on the message view's parent, not on the dialog window.
			View box = (View) new PromptDialog(a, 1, null, null).findViewById(PromptDialog.MessageID).getParent();
			assertEquals(screen.contains("land") ? 320 : 288, box.getLayoutParams().width);
		}
	}

	@Test
	public void infoCardFillsReportsAndActsOnItsClick() throws Exception {
		// The folder layout is tmp/ad/source, and ad.downloadPath is set to tmp/ad, where the
		// builder finds the images and data.js.
		File src = tmp.newFolder("ad", "source");
		for (String png : new String[] { "icon.png", "banner.png" }) {
			// Both images are the same bundled PNG, because the test only needs files that decode.
			try (InputStream in = ImageDefaults.class.getResourceAsStream("close.png")) {
				Files.copy(in, new File(src, png).toPath());
			}
		}
		File dataJs = new File(src, "data.js");
		// data.js wraps the ad's JSON in YM.EXPORTS.start(...), and siu and banner name the image
		// files inside the folder.
		Files.write(dataJs.toPath(), ("YM.EXPORTS.start(" + new JSONObject().put("id", "9").put("name", "Game")
				.put("adtext", "Fun").put("siu", "icon.png").put("banner", "banner.png") + ");").getBytes("UTF-8"));
		// A 1000-byte APK, served as /app.apk, is what the click downloads.
		Files.write(tmp.newFile("app.apk").toPath(), new byte[1000]);
		// Port 0 takes any free port, and setServerHost sends the SDK's reports to this server.
		AdServer server = new AdServer(tmp.getRoot(), 0);
		try {
			UpdateUrls.setServerHost(server.getHost());
			LinearLayout c = new LinearLayout(act);
			View[] views = { new ImageView(act), new ImageView(act), new TextView(act), new TextView(act),
					new ImageButton(act), new ImageButton(act) };
			for (int i = 0; i < views.length; i++) {
				// IDs 1 to 6 match the arguments of the setter chain below.
				views[i].setId(i + 1);
				c.addView(views[i]);
			}
			// The container starts GONE so the test can show that productInfoModel makes it
			// visible.
			c.setVisibility(View.GONE);
			InfoViewBuilder b = new InfoViewBuilder(act).createView(c).setMainImageView(1).setIconImage(2)
					.setTitleView(3).setTextView(4).setClickBtn(5).setCloseBtn(6);
			VideoAdData ad = new VideoAdData();
			ad.id = 9;
			ad.url = server.url("app.apk");
			ad.downloadPath = src.getParent();
			b.productInfoModel(ad);
			assertEquals(View.VISIBLE, c.getVisibility());
			assertNotNull(image((ImageView) views[0]));
			assertEquals(View.VISIBLE, views[0].getVisibility());
			assertNotNull(image((ImageView) views[1]));
			assertEquals("Game", ((TextView) views[2]).getText().toString());
			assertEquals("Fun", ((TextView) views[3]).getText().toString());
			// The impression report (action=8) is sent in the background, so the test waits for
			// it.
			TestHost.await("impression", () -> server.requests().contains("/report?id=9&action=8"));
			views[4].performClick();
			// The download goes to download/ under the external files folder, named by
			// FileUtils.toFileName from the URL.
			File apk = new File(act.getExternalFilesDir(null), "download/" + FileUtils.toFileName(ad.url));
			TestHost.await("click", () -> server.requests().contains("/report?id=9&action=1") && apk.isFile());
			assertEquals(1, act.getSharedPreferences("evrorio_video_ads", 0).getInt("track_1_3", 0));
			views[5].performClick();
			assertEquals(View.GONE, c.getVisibility());

			// With a non-APK URL, the click opens an ACTION_VIEW intent instead of downloading.
			ad.url = "http://localhost/page";
			b.productInfoModel(ad);
			// After setUseMainImage(true), dismiss must leave the main image's bitmap unrecycled.
			b.setUseMainImage(true);
			b.dismiss();
			assertFalse(image((ImageView) views[0]).isRecycled());
			views[4].performClick();
			Intent open = shadowOf(act.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(ad.url, open.getDataString());
			// When data.js has no start(...) payload, the builder hides the container and clears
			// the title.
			Files.write(dataJs.toPath(), "YM.EXPORTS.s();".getBytes("UTF-8"));
			b.productInfoModel(ad);
			assertEquals(View.GONE, c.getVisibility());
			assertEquals("", ((TextView) views[2]).getText().toString());
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void skipButtonMutesAndUnmutesAndManagerCanHideTheBar() {
		// IDs 1000, 1001 and 1003 are the bar, an image and the mute button.
		VideoAdControls controls = new VideoAdControls(act, false, 3);
		ImageView skip = controls.findViewById(1003);
		assertNotNull(image(controls.findViewById(1001)));
		AudioManager audio = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
		Bitmap on = image(skip);
		assertNotNull(on);
		skip.performClick();
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		// Muting swaps in a different bitmap, and unmuting restores the same Bitmap instance.
		assertNotSame(on, image(skip));
		assertNotNull(image(skip));
		skip.performClick();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertSame(on, image(skip));
		// This click leaves the stream muted, so the next assertion shows that release() unmutes
		// it.
		skip.performClick();
		controls.release();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		// The hide flag lives on the manager singleton and removes bar 1000 when the last argument
		// is 3, but not when it is 2.
		VideoAdManager.getInstance(act).setHideControlBar(true);
		assertNull(new VideoAdControls(act, false, 3).findViewById(1000));
		assertNotNull(new VideoAdControls(act, false, 2).findViewById(1000));
	}
}
