/*
 * Static string cache that maps keys to file names with FileUtils.toFileName and delegates to one
 * shared StringCache, built on first use in the string cache directory. put rejects empty keys,
 * keys that map to an empty file name, and null values. get returns valDef in those cases and on
 * any throwable.
 */
package net.evrorio.android.cache.store;

import android.content.Context;

import net.evrorio.android.sdk.base.cache.StringCache;
import net.evrorio.android.sdk.base.file.FileUtils;
import net.evrorio.android.sdk.base.util.StringUtils;

public class StringCacheStore {
	private static StringCache cacheInstance;
	private static synchronized StringCache getCache(Context ctx)
	{
		try
		{
			if (cacheInstance == null)
			{
				String dir = net.evrorio.android.sdk.app.storage.CacheDirs.getStringCacheDir(ctx); 
				cacheInstance = new StringCache("", dir); 
			}
			
			return cacheInstance; 
		}
		catch (Throwable e)
		{
			
		}
		return cacheInstance;
	}
	
	public static boolean put(Context ctx, String key, String val, long validTime)
	{
		try
		{
			String cacheKey = StringUtils.emptyToNull(key);
			if (cacheKey == null) return false; 
			
			// The original key is converted; it equals cacheKey once the empty check has passed.
			cacheKey = FileUtils.toFileName(key);
			if (StringUtils.isEmpty(cacheKey))
				return false; 
			
			if (val == null) return false;
			
			return getCache(ctx).put(cacheKey, val, validTime); 
		}
		catch (Throwable e)
		{
		}
		return false;
	}
	
	public static String get(Context ctx, String key, String valDef)
	{
		try {
			String cacheKey = StringUtils.emptyToNull(key);
			if (cacheKey == null) return valDef; 
			
			cacheKey = FileUtils.toFileName(key);
			if (StringUtils.isEmpty(cacheKey))
				return valDef; 
			
			return getCache(ctx).get(cacheKey, valDef);
		}
		catch (Throwable e){
			
		}
		
		return valDef;
	}
}
