/*
 * Stores string values under string keys in a file cache through StringCacheEntry items, using a
 * lazily created shared instance. Single reads, writes and removals go through the base class's
 * load, save and remove. putEntries instead encrypts each entry's UTF-8 bytes with the base cipher
 * key and mode and writes all resulting records in one saveAll call. Every public method turns a
 * throwable into null or false.
 */
package net.evrorio.android.cache.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.evrorio.android.sdk.base.cache.ByteCipher;
import net.evrorio.android.sdk.base.cache.CacheRecord;
import net.evrorio.android.sdk.base.cache.FileCacheBase;

public class EntryCache extends FileCacheBase {
	public EntryCache(Context ctx)
	{
		super(ctx, "",
				net.evrorio.android.sdk.app.storage.CacheDirs.getEntryCacheDir(ctx), 0);
	}
	
	private static EntryCache instance;
	/**
	 * Synchronized so only one instance is built; if construction throws, null is returned and the
	 * next call tries again.
	 */
	public static synchronized EntryCache getInstance(Context ctx)
	{
		try 
		{
			if(instance == null)
				instance = new EntryCache(ctx);
		}
		catch(Throwable e)
		{	
		}
		
		return instance;
	}
	
	public StringCacheEntry getEntry(String key)
	{
		try 
		{
			StringCacheEntry entry = new StringCacheEntry(key);
			// An empty or null key makes the entry invalid, so no load is attempted and null is
			// returned.
			if(!entry.isValid()) return null;
			
			if(!load(entry)) return null;
			
			return entry;			
		}
		catch(Throwable e)
		{
		}
		return null;
	}
	
	public boolean putEntry(String key, String val, long validTimeMs)
	{
		try 
		{
			StringCacheEntry entry = new StringCacheEntry(key);
			if(!entry.isValid()) return false;
			
			entry.setValidCacheTime(validTimeMs);
			entry.setValue(val);			
			return save(entry);
		}
		catch(Throwable e)
		{	
		}
		return false;
	}
	
	public boolean putEntries(List entries)
	{
		try 
		{
			if(entries == null) return false;
			if(entries.size() <= 0) return false;
			
			// records stays null until the first entry passes every check, so a list of only
			// unusable items returns false without touching storage.
			List<CacheRecord> records = null;
			for(int i=0;i<entries.size();++i)
			{
				try 
				{
					// Each item has its own try, so a wrong type or a failed encryption skips only
					// that item; null items, invalid keys and null values are skipped the same
					// way.
					StringCacheEntry entry = (StringCacheEntry)entries.get(i);
					if(entry == null) continue;
					if(!entry.isValid()) continue;
					
					if(entry.getValue() == null) continue;
					byte[] theData = entry.getValue().getBytes("UTF-8");
					if(theData == null) continue;
					
					byte[] encryptData = ByteCipher.encrypt(theData, getCipherKey(), getCipherMode());
					if(encryptData == null) continue;
					
					if(records == null)
						records = new ArrayList<CacheRecord>();					
					
					CacheRecord record = new CacheRecord(
							entry.getCacheKey(), 
							encryptData, 
							entry.getValidCacheTime_ms());
					records.add(record);
				}
				catch (Throwable e)
				{
				}				
			}
			
			if(records == null) return false;
			if(records.size() <= 0) return false;
			
			return getStorage().saveAll(records);
		}
		catch(Throwable e)
		{
		}
		return false;
	}
	
	public boolean removeEntry(String key)
	{
		try 
		{
			return remove(key);
		}
		catch(Throwable e)
		{
		}
		return false;
	}
}
