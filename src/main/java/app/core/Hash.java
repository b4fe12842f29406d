/*
 * Returns the lowercase hex digest of a string's UTF-8 bytes, using MD5 or SHA-256 through
 * MessageDigest, or null if hashing throws.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {

	public static String md5(final String message) {
		return digest(message, "MD5");
	}

	private static String digest(final String message, final String algorithm) {
		String hex = "";
		try {
			final byte[] bb = message.getBytes("UTF-8");
			final MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.update(bb, 0, bb.length);

			// The buffer is larger than either digest; digest returns the count it wrote, 16 bytes
			// for MD5 and 32 for SHA-256, and only that many are converted.
			final byte[] result = new byte[1024];
			final int resultSize = digest.digest(result, 0, result.length);
			for (int i = 0; i < resultSize; i++) {
				final String hexByte = Integer.toHexString(0xff & result[i]);
				// toHexString drops leading zeros, so 0x0a would become "a"; padding keeps two
				// characters per byte.
				if (hexByte.length() == 1) {
					hex += "0";
				}
				hex += hexByte;
			}
		} catch (DigestException | UnsupportedEncodingException | NoSuchAlgorithmException e) {
			hex = null;
		}
		return hex;
	}

	public static String sha256(String message) {
		return digest(message, "SHA-256");
	}

}
