/*
 * Holds one string value under a key for the cache layer and serializes it as the raw value. An
 * entry is valid only when its key is non-empty, and its expiry is whatever setValidCacheTime was
 * given, 0 by default.
 */
package net.evrorio.android.cache.store;

import net.evrorio.android.sdk.base.util.StringUtils;
import net.evrorio.android.sdk.base.cache.CacheItem;

public class StringCacheEntry implements CacheItem {
	private String cacheKey;
	private String value;
	private long validCacheTime;
	private boolean valid = false;
	
	public boolean isValid()
	{
		return valid;
	}
	
	public StringCacheEntry(String key)
	{
		cacheKey = StringUtils.emptyToNull(key); 
		valid = cacheKey != null; 
	}
	
	// interfaces declares 
	@Override
	public String serialize() {
		return value;
	}
	
	@Override
	public boolean deserialize(String content) {
		// Refuses a keyless entry or null content and leaves the value unchanged in both cases.
		if(cacheKey == null) return false;
		if(content == null) return false;
		value = content;
		return true;
	}
	
	// public operations
	public void setValue(String val)
	{
		value = val;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public void setValidCacheTime(long validTimeMs)
	{
		validCacheTime = validTimeMs;
	} 
	
	@Override
	public long getValidCacheTime_ms() {
		return validCacheTime;
	}

	@Override
	public String getCacheKey() {
		return cacheKey;
	}
}
