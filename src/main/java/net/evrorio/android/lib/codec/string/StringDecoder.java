package net.evrorio.android.lib.codec.string;

/**
 * Stand-in: the SDK keeps some of its strings hidden, and this build carries no decoder for
 * them. Every call throws, so that each caller's own fallback takes over.
 */
public class StringDecoder {
	/**
	 * Never returns; every caller must catch the exception and use its own value.
	 */
	public static String decode(String data, String key) {
		throw new UnsupportedOperationException("hidden strings are not decoded in this build");
	}
}
