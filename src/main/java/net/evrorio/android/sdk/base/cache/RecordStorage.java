package net.evrorio.android.sdk.base.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import net.evrorio.android.sdk.base.file.FileUtils;

/**
 * The records of one store, a file each in the store's folder. A file holds the key, the valid
 * time, when it was saved and the data.
 */
public class RecordStorage {
	private final File dir;

	RecordStorage(String dir) {
		this.dir = new File(dir);
	}

	public boolean save(CacheRecord record) {
		// mkdirs's result is not checked; a folder that cannot be made shows up as the stream
		// failing.
		dir.mkdirs();
		// This replaces any earlier record under the same key.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(fileOf(record.key)))) {
			out.writeUTF(record.key);
			out.writeLong(record.validMs);
			out.writeLong(record.savedAt);
			// The length prefix lets load read back exactly the data.
			out.writeInt(record.data.length);
			out.write(record.data);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean saveAll(List<CacheRecord> records) {
		boolean all = true;
		for (CacheRecord record : records) {
			// The non-short-circuit &= tries every record, even after one fails.
			all &= save(record);
		}
		return all;
	}

	/**
	 * The record under the key, or null when there is none or its valid time has passed.
	 */
	public CacheRecord load(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		CacheRecord record;
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			String storedKey = in.readUTF();
			long validMs = in.readLong();
			long savedAt = in.readLong();
			// A negative stored length throws, and the record reads as null.
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			record = new CacheRecord(storedKey, data, validMs, savedAt);
		} catch (Exception e) {
			return null;
		}
		// Keys whose MD5 names match share one file, and comparing the stored key keeps one from
		// reading the other's record. An expired file stays on disk; only remove deletes it.
		if (!key.equals(record.key) || record.isExpired()) {
			return null;
		}
		return record;
	}

	public boolean remove(String key) {
		return fileOf(key).delete();
	}

	private File fileOf(String key) {
		return new File(dir, FileUtils.toFileName(key));
	}
}
