package net.evrorio.android.sdk.base.cache;

/**
 * A value that a file cache keeps under its key for its valid time.
 */
public interface CacheItem {
	String serialize();

	boolean deserialize(String content);

	/**
	 * A time of zero or less keeps the record until it is removed, as CacheRecord.isExpired shows.
	 */
	long getValidCacheTime_ms();

	String getCacheKey();
}
