package net.evrorio.android.sdk.base.cache;

import android.content.Context;

/**
 * A store of cache items in a folder, each record kept under the store's cipher.
 */
public class FileCacheBase {
	private final String cipherKey;
	private final int cipherMode;
	private final RecordStorage storage;

	/**
	 * The context is not kept. Records live in dir, each file named by the MD5 of its key.
	 */
	public FileCacheBase(Context ctx, String cipherKey, String dir, int cipherMode) {
		this.cipherKey = cipherKey;
		this.cipherMode = cipherMode;
		this.storage = new RecordStorage(dir);
	}

	public boolean save(CacheItem item) {
		String content = item.serialize();
		// A null serialization saves nothing and gives false.
		return content != null && saveData(item.getCacheKey(), content, item.getValidCacheTime_ms());
	}

	/**
	 * Fills the item from its record; false when there is none, or its valid time has passed.
	 */
	public boolean load(CacheItem item) {
		String content = loadData(item.getCacheKey());
		// deserialize's own false passes through, so a record that no longer parses reads as
		// absent.
		return content != null && item.deserialize(content);
	}

	public boolean remove(String key) {
		return storage.remove(key);
	}

	public String getCipherKey() {
		return cipherKey;
	}

	public int getCipherMode() {
		return cipherMode;
	}

	public RecordStorage getStorage() {
		return storage;
	}

	protected boolean saveData(String key, String content, long validMs) {
		try {
			byte[] data = ByteCipher.encrypt(content.getBytes("UTF-8"), cipherKey, cipherMode);
			// If encryption fails it gives null, the result is false, and nothing is written.
			return data != null && storage.save(new CacheRecord(key, data, validMs));
		} catch (Exception e) {
			return false;
		}
	}

	protected String loadData(String key) {
		try {
			CacheRecord record = storage.load(key);
			// A record that cannot be decrypted under this key and mode reads as absent, like a
			// missing one.
			byte[] data = record == null ? null : ByteCipher.decrypt(record.data, cipherKey, cipherMode);
			return data == null ? null : new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
