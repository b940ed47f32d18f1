package net.evrorio.android.sdk.base.cache;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stores' cipher. Mode 0, the one mode there is, is AES under the MD5 of the key string, so
 * any key string serves, the empty one included.
 */
public class ByteCipher {
	public static byte[] encrypt(byte[] data, String key, int mode) {
		return run(Cipher.ENCRYPT_MODE, data, key, mode);
	}

	public static byte[] decrypt(byte[] data, String key, int mode) {
		return run(Cipher.DECRYPT_MODE, data, key, mode);
	}

	private static byte[] run(int opmode, byte[] data, String key, int mode) {
		// Data that is null, a null key, or any mode but 0 gives null, which callers treat as
		// failure.
		if (data == null || key == null || mode != 0) {
			return null;
		}
		try {
			// MD5 gives 16 bytes, so the key is always AES-128 whatever the string's length.
			byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(opmode, new SecretKeySpec(keyBytes, "AES"));
			// A padding failure from a wrong key or damaged data ends as null.
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}
}
