package net.evrorio.android.cache;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.evrorio.android.lib.util.log.Logger;

/**
 * One HTTP GET of a URL into a file.
 */
public class Downloader {
	private final String url;
	private final File file;

	public Downloader(Context context, String url, File file) {
		this.url = url;
		this.file = file;
	}

	/**
	 * Sends the handler each new percentage (what = percent, arg1 = bytes read, arg2 = total
	 * bytes), the last one 100. Returns 0 on success, the HTTP status for an answer other than
	 * 200, -1 when the request or the file fails or the body ends short; the file is then removed.
	 */
	public int download(Handler handler) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Up to 15 s to connect and 30 s between reads; either timeout ends in -1.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return status;
			}
			// -1 when the server sends no length; progress then stays at 0 until the final 100.
			long total = conn.getContentLength();
			long read = 0;
			int lastPercent = -1;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					read += n;
					int percent = total > 0 ? (int) (read * 100 / total) : 0;
					// 100 is held back until after the length check, so it is sent once and only
					// on success. Example: 1000 of 2000 bytes gives 50.
					if (percent != lastPercent && percent < 100) {
						lastPercent = percent;
						send(handler, percent, read, total);
					}
				}
			}
			if (total > 0 && read < total) {
				throw new IOException("body ended at " + read + " of " + total + " bytes");
			}
			// The final message gives read as the total, which also covers an unknown length.
			send(handler, 100, read, read);
			return 0;
		} catch (Exception e) {
			Logger.error(Config.LOG_TAG, e);
			// On every failure the partial file is removed.
			file.delete();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void send(Handler handler, int percent, long read, long total) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(percent, (int) read, (int) total));
		}
	}
}
