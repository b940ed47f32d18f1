package net.evrorio.android.sdk.app.web.download;

public class UpdateUrls {
	// the ad server, host and port; this machine unless the app sets another
	private static String serverHost = "localhost:8080";

	public static String getServerHost() {
		return serverHost;
	}

	/**
	 * Takes host and port only, with no scheme, because StringUtils.getUrlScheme supplies the
	 * scheme.
	 */
	public static void setServerHost(String host) {
		serverHost = host;
	}
}
