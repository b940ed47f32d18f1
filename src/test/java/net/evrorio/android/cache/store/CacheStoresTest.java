/*
 * Tests the three string caches: the EntryCache instance, and the static StringCacheStore and
 * TimedCacheStore. Each is exercised for put and get, with EntryCache also covering remove and the
 * batched putEntries; a miss gives null, or the given default for StringCacheStore. The last test
 * writes one value through all four write paths with a valid time of 1 ms, reads every file in
 * each store's folder to show the value is not stored as plain bytes, then waits and expects every
 * lookup to miss.
 */
package net.evrorio.android.cache.store;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import net.evrorio.android.TestHost;
import net.evrorio.android.sdk.app.storage.CacheDirs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheStoresTest {
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.mountStorage();
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds an entry for putEntries; ms is its valid time in milliseconds.
	 */
	private static StringCacheEntry entry(String key, String val, long ms) {
		StringCacheEntry e = new StringCacheEntry(key);
		e.setValue(val);
		e.setValidCacheTime(ms);
		return e;
	}

	@Test
	public void entryCachePutGetRemove() {
		EntryCache cache = EntryCache.getInstance(ctx);
		assertTrue(cache.putEntry("a", "one", 60000));
		assertEquals("one", cache.getEntry("a").getValue());
		assertNull(cache.getEntry("b"));
		assertTrue(cache.removeEntry("a"));
		assertNull(cache.getEntry("a"));
	}

	@Test
	public void entryCachePutEntries() {
		EntryCache cache = EntryCache.getInstance(ctx);
		// Entry b has a valid time of 0 yet still reads back straight after the put.
		assertTrue(cache.putEntries(Arrays.asList(entry("a", "one", 60000), entry("b", "two", 0))));
		assertEquals("one", cache.getEntry("a").getValue());
		assertEquals("two", cache.getEntry("b").getValue());
	}

	@Test
	public void stringCacheStore() {
		assertTrue(StringCacheStore.put(ctx, "k", "v", 60000));
		assertEquals("v", StringCacheStore.get(ctx, "k", "def"));
		assertEquals("def", StringCacheStore.get(ctx, "other", "def"));
	}

	@Test
	public void timedCacheStore() {
		assertTrue(TimedCacheStore.put(ctx, "k", "v", 60000));
		assertEquals("v", TimedCacheStore.get(ctx, "k"));
		assertNull(TimedCacheStore.get(ctx, "other"));
	}

	/** No store keeps the value in plain bytes, and none loads a record past its valid time. */
	@Test
	public void cipheredOnDiskAndExpired() throws Exception {
		String v = "plain-value-42";
		EntryCache cache = EntryCache.getInstance(ctx);
		// A 1 ms valid time lets the 20 ms sleep below pass it.
		assertTrue(cache.putEntry("e", v, 1));
		assertTrue(cache.putEntries(Arrays.asList(entry("f", v, 1))));
		assertTrue(StringCacheStore.put(ctx, "s", v, 1));
		assertTrue(TimedCacheStore.put(ctx, "t", v, 1));
		for (String dir : new String[] { CacheDirs.getEntryCacheDir(ctx), CacheDirs.getStringCacheDir(ctx),
				CacheDirs.getTimedCacheDir(ctx) }) {
			File[] files = new File(dir).listFiles();
			assertTrue(files.length > 0);
			for (File f : files) {
				// ISO-8859-1 maps each byte to one char, so any plain ASCII copy of the value in a
				// file would show up as a substring.
				assertFalse(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains(v));
			}
		}
		// 20 ms is well past the 1 ms valid time of all four records.
		Thread.sleep(20);
		assertNull(cache.getEntry("e"));
		assertNull(cache.getEntry("f"));
		assertEquals("def", StringCacheStore.get(ctx, "s", "def"));
		assertNull(TimedCacheStore.get(ctx, "t"));
	}
}
