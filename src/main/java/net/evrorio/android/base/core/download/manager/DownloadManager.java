package net.evrorio.android.base.core.download.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.evrorio.android.base.common.download.listener.DownloadTaskListener;
import net.evrorio.android.base.common.download.task.DownloadTask;
import net.evrorio.android.base.core.model.download.DownloadConfig;
import net.evrorio.android.cache.Downloader;
import net.evrorio.android.sdk.base.file.FileUtils;
import net.evrorio.android.sdk.base.util.StringUtils;
import net.evrorio.android.settings.values.Paths;

/**
 * Runs each download on a thread of its own and tells the listeners of it on the main thread.
 */
public class DownloadManager {
	private static final int PENDING = 0;
	private static final int START = 1;
	private static final int COMPLETE = 2;
	private static final int FAIL = 3;

	private static DownloadManager instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Copy-on-write, because dispatch iterates on the main thread while listeners may be added
	 * from any thread.
	 */
	private final List<DownloadTaskListener> listeners = new CopyOnWriteArrayList<DownloadTaskListener>();
	/**
	 * Guarded by this object's lock: the last config started for each URL.
	 */
	private final Map<String, DownloadConfig> configs = new HashMap<String, DownloadConfig>();
	/**
	 * Guarded by this object's lock: the URLs whose fetch thread has not yet finished.
	 */
	private final Set<String> running = new HashSet<String>();

	private DownloadManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	/**
	 * Adds a listener once; adding it again changes nothing.
	 */
	public void addListener(DownloadTaskListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * The config that the task came from.
	 */
	public synchronized DownloadConfig getConfig(DownloadTask task) {
		return configs.get(task.getUrl());
	}

	/**
	 * Starts the config's download. A URL that is already running is not started again, and a
	 * file already complete is reported complete without being fetched again.
	 */
	public synchronized void start(final DownloadConfig config) {
		final String url = config.getDownloadUrl();
		// An empty URL is ignored, and a running one too, so two threads never write the same
		// .part file.
		if (StringUtils.isEmpty(url) || running.contains(url)) {
			return;
		}
		final DownloadTask task = new DownloadTask(url, new File(saveDir(config), fileName(config)));
		// Stored before any event, so a listener can find the config from the task.
		configs.put(url, config);
		dispatch(task, PENDING);
		// Only a finished .part is renamed to this name, so an existing file counts as complete.
		if (task.getFile().exists()) {
			dispatch(task, COMPLETE);
			return;
		}
		// Marked under the lock before the thread starts, so a second start for the URL returns at
		// once.
		running.add(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(task, requestUrl(config));
			}
		}).start();
	}

	private void fetch(final DownloadTask task, String requestUrl) {
		File file = task.getFile();
		file.getParentFile().mkdirs();
		// the file gets its name only once it is complete
		File part = new File(file.getPath() + ".part");
		final long startedAt = SystemClock.elapsedRealtime();
		// Created on the main looper so progress reaches listeners on the main thread. Speed is
		// bytes per second since the fetch began: 100000 bytes after 500 ms give 200000; the max
		// avoids dividing by 0.
		Handler progress = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				long speed = msg.arg1 * 1000L / Math.max(1, SystemClock.elapsedRealtime() - startedAt);
				for (DownloadTaskListener listener : listeners) {
					listener.onDownloadProgress(task, msg.arg2, msg.arg1, msg.what, speed);
				}
			}
		};
		dispatch(task, START);
		// The rename runs only after a successful download; a failed rename fails the task as
		// well.
		boolean ok = new Downloader(context, requestUrl, part).download(progress) == 0 && part.renameTo(file);
		if (!ok) {
			part.delete();
		}
		// Removed before the final event is posted, so a listener may start the URL again from its
		// callback.
		synchronized (this) {
			running.remove(task.getUrl());
		}
		dispatch(task, ok ? COMPLETE : FAIL);
	}

	/**
	 * Always posted, never called directly, so listeners hear every event on the main thread in
	 * the order it was sent.
	 */
	private void dispatch(final DownloadTask task, final int event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (DownloadTaskListener listener : listeners) {
					switch (event) {
					case PENDING:
						listener.onDownloadPending(task);
						break;
					case START:
						listener.onDownloadStart(task);
						break;
					case COMPLETE:
						listener.onDownloadComplete(task);
						break;
					// FAIL and any other value go to onDownloadFail.
					default:
						listener.onDownloadFail(task);
						break;
					}
				}
			}
		});
	}

	/**
	 * The config's folder, Paths.downloadDir when it names none; a relative one lies under the
	 * app's own files.
	 */
	private File saveDir(DownloadConfig config) {
		String dir = StringUtils.isEmpty(config.getSaveDir()) ? Paths.downloadDir : config.getSaveDir();
		File file = new File(dir);
		if (file.isAbsolute()) {
			return file;
		}
		// The external files dir can be null when storage is unavailable; the internal one is used
		// then.
		File base = context.getExternalFilesDir(null);
		return new File(base != null ? base : context.getFilesDir(), dir);
	}

	/**
	 * The config's file name, else a name made from the whole URL, its query included, so that
	 * two URLs never share a file.
	 */
	private static String fileName(DownloadConfig config) {
		if (!StringUtils.isEmpty(config.getFileName())) {
			return config.getFileName();
		}
		// Named from the download URL, not the request URL, so params never change the file name.
		return FileUtils.toFileName(config.getDownloadUrl());
	}

	private static String requestUrl(DownloadConfig config) {
		String url = config.getDownloadUrl();
		if (StringUtils.isEmpty(config.getParams())) {
			return url;
		}
		// Params join with '?', or with '&' when the URL already has a query. Example: "a?x=1"
		// with "p=2" gives "a?x=1&p=2".
		return url + (url.indexOf('?') < 0 ? "?" : "&") + config.getParams();
	}
}
