package net.evrorio.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import net.evrorio.android.action.handler.AppLaunchAction;
import net.evrorio.android.sdk.app.web.base.action.ActionParams;
import net.evrorio.android.sdk.app.web.base.action.ActionRequest;
import net.evrorio.android.sdk.app.web.download.UpdateUrls;
import net.evrorio.android.sdk.base.file.FileUtils;
import net.evrorio.android.stubs.AdServer;
import net.evrorio.android.video.VideoPlayerView;
import net.evrorio.android.video.model.VideoAdData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * An app's use of the SDK: it shows a video ad, then runs a web page's action. Robolectric is the
 * host device, and the ad server stand-in serves the ad's files. Not a test; run it with
 * mvn -q test -Dtest=VideoAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdExample {
	@Test
	public void run() throws Exception {
		// the host: storage mounted, on Wi-Fi
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup() takes the activity through create, start and resume, so it can take a content
		// view.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// ConnectivityManager now reports a connected Wi-Fi network as the active one to every
		// caller.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		// the ad server stand-in, with an ad's video and app
		File folder = Files.createTempDirectory("ads").toFile();
		// Files of zeros: only their sizes matter, 200000 and 50000 bytes, which the downloaded
		// file's length shows at the end.
		Files.write(new File(folder, "ad.mp4").toPath(), new byte[200000]);
		Files.write(new File(folder, "app.apk").toPath(), new byte[50000]);
		AdServer server = new AdServer(folder, 0);
		UpdateUrls.setServerHost(server.getHost());

		// a video ad, shown full screen
		VideoAdData ad = new VideoAdData();
		ad.fromJson(new JSONObject().put("id", 7).put("name", "Demo").put("video", server.url("ad.mp4"))
				.put("url", server.url("app.apk")));
		VideoPlayerView view = new VideoPlayerView(activity, ad);
		activity.setContentView(view);
		// the device's player: a video of 15 seconds
		VideoView video = findVideoView(view);
		// The shadow player reads no media, so the 15000 ms duration is set here.
		shadowOf(video).setDuration(15000);

		// Up to 200 rounds of 20 ms, about 4 seconds, for playback to begin; the main looper must
		// be idled for posted work to run.
		for (int i = 0; i < 200 && !video.isPlaying(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("playing: " + shadowOf(video).getVideoPath());
		// Moves the main looper's clock 1 second so that timed updates run before the bar is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("bar: " + ((TextView) view.findViewById(1007)).getText() + " | "
				+ ((TextView) view.findViewById(1004)).getText());

		// a web page's action: download an app, behind its confirm dialog
		JSONObject content = new JSONObject().put("", new JSONObject().put("", server.url("app.apk")));
		JSONObject result = new AppLaunchAction().call(new ActionRequest(activity), new ActionParams("appLaunch"),
				content);
		System.out.println("action result: " + result);
		// The action asks first; the download starts only once the dialog's positive button is
		// clicked.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The path the download manager gives a config without a file name: the download folder
		// under the external files dir, named from the whole URL.
		File apk = new File(activity.getExternalFilesDir(null), "download/" + FileUtils.toFileName(server.url("app.apk")));
		// The file gets its final name only once complete, so its existence marks the end of the
		// download.
		for (int i = 0; i < 200 && !apk.exists(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("downloaded: " + apk + " (" + apk.length() + " bytes)");
		server.stop();
	}

	/**
	 * The VideoView is looked for among direct children only; null when there is none.
	 */
	private static VideoView findVideoView(VideoPlayerView view) {
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof VideoView) {
				return (VideoView) view.getChildAt(i);
			}
		}
		return null;
	}
}
