package net.evrorio.android.lib.util.storage;

import java.io.File;

public class DirectoryUtils {
	/**
	 * Removes a file, or a folder and all in it; true when nothing is left.
	 */
	public static boolean delete(File file) {
		// listFiles is null for a plain file, which is then deleted directly.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Also true when the file was never there.
		return file.delete() || !file.exists();
	}
}
