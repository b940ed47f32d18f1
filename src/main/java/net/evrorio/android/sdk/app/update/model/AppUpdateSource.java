/*
 * Mutable holder of a download's URL, hash and type. Only the URL is read back: startDownload
 * accepts it only with an http or https scheme.
 */
package net.evrorio.android.sdk.app.update.model;

/**
 * Where an app's file is fetched from.
 */
public class AppUpdateSource {
	private String url;
	private String urlHash;
	private String urlType;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrlHash(String urlHash) {
		this.urlHash = urlHash;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}
}
