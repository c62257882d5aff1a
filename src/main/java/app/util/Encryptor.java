package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import detector.variant.ParamCreationException;

/**
 * AES-128 (CBC, PKCS5 padding) with a 16-byte text key, which is also the IV. Cipher text is
 * Base64 without line breaks.
 */
public class Encryptor {

	private final SecretKeySpec keySpec;
	private final IvParameterSpec ivSpec;

	public Encryptor(String key) throws ParamCreationException {
		byte[] keyBytes = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
		if (keyBytes.length != 16) {
			throw new ParamCreationException("encryption key must be 16 bytes");
		}
		keySpec = new SecretKeySpec(keyBytes, "AES");
		ivSpec = new IvParameterSpec(keyBytes);
	}

	public String encrypt(String plain) throws ParamCreationException {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new ParamCreationException("encryption failed", e);
		}
	}

	/**
	 * Text that is not Base64 throws IllegalArgumentException; a wrong key or broken cipher text
	 * throws ParamCreationException.
	 */
	public String decrypt(String encrypted) throws ParamCreationException {
		byte[] cipherBytes = Base64.decode(encrypted, Base64.NO_WRAP);
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			return new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new ParamCreationException("decryption failed", e);
		}
	}
}
