package net.evrorio.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the tests need of the host: Robolectric gives each test a new app with new folders, so the
 * SDK's singletons start afresh; storage, network and the main thread are set and run by hand.
 */
public final class TestHost {
	/**
	 * Each pair is a class name and the static field holding its instance. Nulling the field makes
	 * the next getInstance build against this test's app. If a field is renamed, every setUp that
	 * calls reset throws.
	 */
	private static final String[][] SINGLETONS = {
			{ "net.evrorio.android.base.core.download.manager.DownloadManager", "instance" },
			{ "net.evrorio.android.video.VideoAdManager", "instance" },
			{ "net.evrorio.android.sdk.app.apps.info.AppInfoManager", "instance" },
			{ "net.evrorio.android.cache.store.EntryCache", "instance" },
			{ "net.evrorio.android.cache.store.StringCacheStore", "cacheInstance" },
			{ "net.evrorio.android.cache.store.TimedCacheStore", "cacheInstance" },
			{ "net.evrorio.android.base.util.device.DeviceInfo", "instance" } };

	/**
	 * This must run before any getInstance in a test. Otherwise an instance bound to an earlier
	 * test's app and folders is kept.
	 */
	public static void reset() throws Exception {
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public static void setWifi(Context context, boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the type differs between wifi and mobile. The state is always CONNECTED and
		// available is always true.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/**
	 * Runs the main thread until the condition holds; fails after ten seconds.
	 */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time. Idling runs whatever background threads posted to the
		// main thread, and the sleep gives those threads time to post more.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		// A false assertion fails the test with this message.
		assertTrue("timed out waiting for " + what, false);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
