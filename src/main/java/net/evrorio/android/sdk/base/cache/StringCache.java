/*
 * A FileCacheBase that has no context and is fixed to cipher mode 0. put and get work on plain
 * strings directly, without a CacheItem.
 */
package net.evrorio.android.sdk.base.cache;

/**
 * A store of plain strings under keys.
 */
public class StringCache extends FileCacheBase {
	public StringCache(String cipherKey, String dir) {
		super(null, cipherKey, dir, 0);
	}

	public boolean put(String key, String value, long validMs) {
		return saveData(key, value, validMs);
	}

	/**
	 * def comes back when the record is missing, expired, stored under another key, or cannot be
	 * decrypted.
	 */
	public String get(String key, String def) {
		String value = loadData(key);
		return value == null ? def : value;
	}
}
