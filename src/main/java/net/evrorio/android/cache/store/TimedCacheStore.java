/*
 * Static timed cache built around one FileCacheBase, created on first use in the timed cache
 * directory. put wraps a value and its lifetime in a TimedCacheEntry and saves it. get loads into
 * a fresh entry and returns its value. Keys are turned into file names first, and null arguments,
 * a failed load or any throwable give false or null.
 */
package net.evrorio.android.cache.store;

import android.content.Context;

import net.evrorio.android.sdk.base.cache.FileCacheBase;
import net.evrorio.android.sdk.base.file.FileUtils;

public class TimedCacheStore {
	private static FileCacheBase cacheInstance;
	private static synchronized FileCacheBase getCache(Context ctx)
	{
		try
		{
			if (cacheInstance == null)
			{
				String dir = net.evrorio.android.sdk.app.storage.CacheDirs.getTimedCacheDir(ctx); 
				// The fixed name string and the trailing 0 are passed as they stand, the same
				// argument shape as EntryCache's super call.
				cacheInstance = new FileCacheBase(ctx, "ObeolEO5" , dir, 0); 
			}
			
			return cacheInstance; 
		}
		catch (Throwable e)
		{
			
		}
		return cacheInstance;
	}
	
	public static boolean put(Context ctx, String key, String val, long validTimeMs)
	{
		try {
			if(ctx == null || key == null || val == null)
				return false;
			
			String cacheKey = FileUtils.toFileName(key);
			TimedCacheEntry entry = new TimedCacheEntry(cacheKey, validTimeMs);
			entry.setValue(val);
			
			FileCacheBase cache = getCache(ctx);
			
			return cache.save(entry);
		}
		catch (Throwable e) {
			
		}
		return false;
	}
	
	public static String get(Context ctx, String key)
	{
		try {
			if(ctx == null || key == null)
				return null;
			
			String cacheKey = FileUtils.toFileName(key);			
			TimedCacheEntry entry = new TimedCacheEntry(cacheKey);
			
			FileCacheBase cache = getCache(ctx); 
			// The entry is built without a lifetime, so it keeps -1; a false load gives null
			// instead of a stale or empty value.
			if(!cache.load(entry))
				return null;
			
			return entry.getValue();
		}
		catch(Throwable e)
		{
			
		}
		
		return null;
	}
}
