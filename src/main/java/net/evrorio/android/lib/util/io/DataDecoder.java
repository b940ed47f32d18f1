package net.evrorio.android.lib.util.io;

/**
 * Stand-in: the SDK keeps some of its resources hidden, and this build carries no decoder for
 * them. Every call throws, so that each caller's own fallback takes over.
 */
public class DataDecoder {
	/**
	 * Never returns; every caller must catch the exception and use its own value.
	 */
	public static byte[] decode(String data) {
		throw new UnsupportedOperationException("hidden data is not decoded in this build");
	}
}
