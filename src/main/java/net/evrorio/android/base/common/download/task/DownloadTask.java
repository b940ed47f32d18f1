package net.evrorio.android.base.common.download.task;

import java.io.File;

/**
 * A download that the download manager runs: its URL, which is also its key, and the file it
 * fills.
 */
public class DownloadTask {
	private final String url;
	private final File file;

	/**
	 * The URL is the key, so two tasks for one URL share a key and its hash code.
	 */
	public DownloadTask(String url, File file) {
		this.url = url;
		this.file = file;
	}

	public String getKey() {
		return url;
	}

	public String getUrl() {
		return url;
	}

	public File getFile() {
		return file;
	}
}
