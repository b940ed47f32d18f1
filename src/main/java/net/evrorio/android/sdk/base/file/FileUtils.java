package net.evrorio.android.sdk.base.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils {
	/**
	 * A stable name, safe in any folder, for a URL or a key: the MD5 of its text in hex.
	 */
	public static String toFileName(String key) {
		// Always 32 lowercase hex characters, since MD5 gives 16 bytes.
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")));
		} catch (Exception e) {
			// A null key throws in getBytes, so it gives null too.
			return null;
		}
	}

	/**
	 * Whether the file's MD5 is the given one, in either case.
	 */
	public static boolean checkMd5(File file, String md5) {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			// A null md5 gives false.
			return toHex(digest.digest()).equalsIgnoreCase(md5);
		} catch (Exception e) {
			return false;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
