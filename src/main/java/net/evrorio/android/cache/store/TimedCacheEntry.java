/*
 * Cache item holding a string value under a key, with an expiry in milliseconds that is -1 when
 * the single-argument constructor is used. It serializes as the raw value and refuses to load null
 * or empty content.
 */
package net.evrorio.android.cache.store;

import net.evrorio.android.sdk.base.cache.CacheItem;

public class TimedCacheEntry implements CacheItem {
	public TimedCacheEntry(String theCacheKey)
	{
		this.cacheKey = theCacheKey;
	}
	
	public TimedCacheEntry(String theCacheKey, long validTimeMs)
	{
		this.cacheKey = theCacheKey;
		this.validTimeMs = validTimeMs;
	}
	
	public void setValue(String val)
	{
		value = val;
	}
	
	public String getValue()
	{
		return value;
	}
	
	private String cacheKey;
	private String value;
	private long validTimeMs = -1;
	
	@Override
	public String serialize() {
		return value;
	}

	@Override
	public boolean deserialize(String content) {
		if(content == null || content.length() <= 0)
			return false;
		
		value = content;
		return true;
	}

	@Override
	public long getValidCacheTime_ms() {
		return validTimeMs;
	}

	@Override
	public String getCacheKey() {
		return cacheKey;
	}	
}
