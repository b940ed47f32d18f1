package net.evrorio.android.base.common.codec;

import java.net.URLEncoder;

public class ParamEncoder {
	/**
	 * Encodes each name and value of "name=value&..." for the query of the request that carries
	 * them.
	 */
	public static String encode(String params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Empty pairs are dropped, and a pair without '=' is encoded whole. Example: "a
			// b=c&k=x=y" gives "a+b=c&k=x%3Dy".
			for (String pair : params.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				if (sb.length() > 0) {
					sb.append('&');
				}
				if (eq < 0) {
					sb.append(URLEncoder.encode(pair, "UTF-8"));
				} else {
					sb.append(URLEncoder.encode(pair.substring(0, eq), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}
}
