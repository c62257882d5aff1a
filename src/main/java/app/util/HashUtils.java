/*
 * Hashes text as UTF-8 bytes, or bytes directly, with the named MessageDigest algorithm and
 * returns two lower-case hex digits per digest byte.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import detector.variant.ParamCreationException;

/**
 * Message digests as lower-case hex. A null algorithm means SHA-256.
 */
public class HashUtils {

	public static String hash(String algorithm, String data) throws ParamCreationException {
		if (data == null) {
			throw new ParamCreationException("nothing to hash");
		}
		return hash(algorithm, data.getBytes(StandardCharsets.UTF_8));
	}

	public static String hash(String algorithm, byte[] data) throws ParamCreationException {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm == null ? "SHA-256" : algorithm);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest(data)) {
				// The mask turns a negative byte such as -1 into 255, so it prints as ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// An unknown algorithm name ends up here, wrapped with the name it was given.
			throw new ParamCreationException("hash failed: " + algorithm, e);
		}
	}
}
