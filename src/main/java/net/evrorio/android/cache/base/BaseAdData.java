package net.evrorio.android.cache.base;

/**
 * The fields that every ad carries.
 */
public class BaseAdData {
	public int id;
	public String packageName;
	public String name;
	public String app;
	/** the ad's link: an APK to download or a page to open */
	public String url;
	public String tips;
	public String itips;
	public String md5;
	public int io;
	public String rsd;
	public String extra;
	/** the name for the downloaded file; empty lets the download name it from its URL */
	public String fileName;
}
