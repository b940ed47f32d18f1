package net.evrorio.android.sdk.base.cache;

/**
 * One stored value: its key, its data as the store's cipher left it, how long it stays valid
 * and when it was saved.
 */
public class CacheRecord {
	final String key;
	final byte[] data;
	final long validMs;
	final long savedAt;

	public CacheRecord(String key, byte[] data, long validMs) {
		// savedAt is now; the package-private form restores it from a file.
		this(key, data, validMs, System.currentTimeMillis());
	}

	CacheRecord(String key, byte[] data, long validMs, long savedAt) {
		this.key = key;
		this.data = data;
		this.validMs = validMs;
		this.savedAt = savedAt;
	}

	/**
	 * A valid time of 0 or less never runs out.
	 */
	boolean isExpired() {
		// Example: saved at 1000 with validMs 500, the record is expired from 1501 on.
		return validMs > 0 && System.currentTimeMillis() - savedAt > validMs;
	}
}
