package net.evrorio.android.sdk.app.web.download;

/**
 * The page's side of an update: the version it has, the URLs it asks, and its group.
 */
public class UpdateParams {
	private final String currentVersion;
	private final String requestUrls;
	private final String specGroupName;

	/**
	 * All three values are kept as given; none is checked for null or empty.
	 */
	public UpdateParams(String currentVersion, String requestUrls, String specGroupName) {
		this.currentVersion = currentVersion;
		this.requestUrls = requestUrls;
		this.specGroupName = specGroupName;
	}
}
