/*
 * Keeps a file cache under a directory on external storage, with one file per URL, and adds
 * helpers to read streams and files into memory and to check free space. getCachedFile and
 * getOrDownloadFile build each path from the storage root, CACHE_DIR and FileUtils.toFileName.
 * They return an existing file when it passes the optional MD5 check, and otherwise hand off to
 * downloadToFile, which runs a Downloader and reports failures to a Handler as message -1.
 * trimCache deletes the whole directory once its measured size passes 50 MB. The synchronized
 * static methods share the class lock, so trimming and lookups never run at the same time.
 */
package net.evrorio.android.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.evrorio.android.lib.codec.string.StringDecoder;
import net.evrorio.android.lib.util.log.Logger;
import net.evrorio.android.lib.util.net.NetworkUtils;
import net.evrorio.android.lib.util.storage.DirectoryUtils;
import net.evrorio.android.sdk.base.file.FileUtils;
import net.evrorio.android.sdk.base.util.StringUtils;

public class CacheManager {
	public static final String LOG_TAG = Config.LOG_TAG;

	// cache directory, relative to the external storage root
	public static final String CACHE_DIR = loadCacheDir();

	/**
	 * Catches any Throwable from the decoder, errors included, so class initialisation cannot fail
	 * here.
	 */
	private static String loadCacheDir() {
		try {
			return StringDecoder.decode("", "");
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Plain files add their size in bytes, but each subdirectory's recursive total comes back
	 * already truncated to whole megabytes and is scaled back to bytes, so a subfolder holding 1.5
	 * MB counts as 1 MB. The final sum is truncated as well: 3,000,000 bytes gives 2.
	 */
	private static int getDirSizeMb(File f) throws IOException {
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirSizeMb(flist[i]) * 1024L * 1024;
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return (int) (size / 1024 / 1024);
	}

	/**
	 * Measures size with FileInputStream.available(). When the path doesn't exist, it creates an
	 * empty file there and returns 0.
	 */
	private static long getFileSize(File f) throws IOException {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			size = fis.available();
			fis.close();
		} else {
			f.createNewFile();
		}
		return size;
	}

	/**
	 * Only MEDIA_MOUNTED counts, so a read-only mount returns false.
	 */
	private static boolean isExternalStorageMounted() {
		// check if sdcard exists
		String sStorage = Environment.getExternalStorageState();
		if (sStorage.equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	/**
	 * Returns false only when the directory exists and measures 50 MB or less. A missing
	 * directory, a completed delete and any swallowed exception all return true.
	 */
	public static synchronized boolean trimCache() {
		try {
			File dir = new File(Environment.getExternalStorageDirectory() + File.separator + CACHE_DIR);
			if (dir.exists() && dir.isDirectory()) {
				// The test is strictly greater than 50, so a directory that truncates to exactly
				// 50 MB is kept.
				if (getDirSizeMb(dir) > 50) {
					DirectoryUtils.delete(dir);
				} else {
					return false;
				}
			}

		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * When the file isn't cached, downloads it with no MD5 and no Handler. Unlike
	 * getOrDownloadFile, it does not check the network type first.
	 */
	public synchronized static File getCachedFile(Context context, String urlStr) {
		try {
			if (StringUtils.isEmpty(urlStr)) {
				return null;
			}
			if (!isExternalStorageMounted()) {
				return null;
			}
			// check dir exists
			String fileName = FileUtils.toFileName(urlStr);
			File dirFile = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + CACHE_DIR);
			if (!dirFile.exists()) {
				// The result of mkdirs is ignored; a failure only shows up later, through the
				// download.
				dirFile.mkdirs();
			}
			// fileName is appended straight after CACHE_DIR with no separator between them.
			File fullFile = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + CACHE_DIR + fileName);
			if (fullFile != null && fullFile.exists()) {
				return fullFile;
			} else {
				return downloadToFile(context, urlStr, fullFile, "", null);
			}
		} catch (Throwable e) {
			Logger.error(LOG_TAG, e);
		}
		return null;
	}

	/**
	 * A cached file is returned when no usable MD5 is given or when its hash matches. A file that
	 * fails the check is deleted and fetched again, but only over Wi-Fi; on any other network type
	 * null is returned and the handler gets no message.
	 */
	public synchronized static File getOrDownloadFile(final Context context, String urlStr, String md5, Handler handler) {
		try {
			if (StringUtils.isEmpty(urlStr)) {
				return null;
			}
			if (!isExternalStorageMounted()) {
				return null;
			}
			// check dir exists
			String fileName = FileUtils.toFileName(urlStr);
			File dirFile = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + CACHE_DIR);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File fullFile = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + CACHE_DIR + fileName);
			// check it's exist
			if (fullFile != null && fullFile.exists()) {
				// check md5
				if (StringUtils.isEmpty(md5) || md5.length() != 32) {
					return fullFile;
				}
				if (FileUtils.checkMd5(fullFile, md5)) {
					return fullFile;
				}
				fullFile.delete();
			}
			// check network type
			if (NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_WIFI) {
				return null;
			}
			// start download
			return downloadToFile(context, urlStr, fullFile, md5, handler);
		} catch (Throwable e) {
			Logger.error(LOG_TAG, e);
		}
		return null;
	}

	/**
	 * download file to full file and return it.
	 */
	public static File downloadToFile(Context context, String urlStr, File fullFile, String md5, Handler handler) {
		// A Downloader result of 0 counts as success. Any other result, an MD5 mismatch (after
		// which the file is deleted) or a thrown Throwable sends empty message -1 to the handler,
		// when one is given, and returns null. Success sends no message from here.
		try {
			if (new Downloader(context, urlStr, fullFile).download(handler) == 0) {
				// check md5
				if (StringUtils.isEmpty(md5) || md5.length() != 32) {
					return fullFile;
				}
				if (FileUtils.checkMd5(fullFile, md5)) {
					return fullFile;
				}
				fullFile.delete();
				if (handler != null)
					handler.sendEmptyMessage(-1);
				return null;
			} else {
				if (handler != null)
					handler.sendEmptyMessage(-1);
				return null;
			}
		} catch (Throwable e) {
			if (handler != null)
				handler.sendEmptyMessage(-1);
		}
		return null;
	}

	/**
	 * Reads the whole stream and decodes it as UTF8.
	 */
	public static String readStreamToString(InputStream inputStream) throws IOException {
		// Null input gives null rather than an exception.
		if (inputStream == null) {
			return null;
		}
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] tempBuffer = new byte[1024 * 4];
		int bytesRead = 0;
		// Reads until read returns 0 or less. The stream is not closed here, so closing it stays
		// with the caller.
		while ((bytesRead = inputStream.read(tempBuffer)) > 0) {
			outstream.write(tempBuffer, 0, bytesRead);
		}
		// The whole content is buffered in memory before decoding.
		return new String(outstream.toByteArray(), "UTF8");
	}

	/**
	 * Returns null on any failure, including a missing file. available() only sets the buffer's
	 * starting size; reading continues until -1, so the result is not limited to that estimate.
	 */
	public static byte[] readFileBytes(File f) {

		try (FileInputStream fis = new FileInputStream(f)) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(fis.available());
			byte[] buffer = new byte[2048];
			int bytesRead;
			while ((bytesRead = (fis.read(buffer))) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
			byte[] data = outputStream.toByteArray();
			try {
				fis.close();
				outputStream.close();
			} catch (Throwable e) {
			}
			return data;
		} catch (Throwable e) {
			return null;
		}

	}

	/**
	 * Multiplies available blocks by block size and truncates to whole megabytes; more than 50 is
	 * required. For example, 12,900 blocks of 4096 bytes is 52,838,400 bytes, which truncates to
	 * 50 and returns false. Storage that isn't mounted also returns false.
	 */
	public static boolean hasEnoughSpace() {
		if (isExternalStorageMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availSizeMb = stat.getAvailableBlocks() * blockSize / 1024 / 1024;

			if (availSizeMb > 50) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
