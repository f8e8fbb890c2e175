package huawei.ilearning.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the stored account and password unreadable in the preferences: AES-128/CBC with the
 * app's key and a random IV, which leads the Base64 text. Nothing throws: an empty, null or
 * unreadable value gives "".
 */
public class Encryptor {

	private static final SecretKeySpec KEY = new SecretKeySpec("iLearningSession".getBytes(), "AES");

	public static String encryptString(String plain) {
		if (plain == null || plain.length() == 0) {
			return "";
		}
		try {
			// A fresh IV for each value. decryptString reads it back from the first 16 bytes.
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
			// The layout is IV ‖ ciphertext. For example, 5 bytes of text pad to 16, giving 32
			// bytes and 44 Base64 characters.
			byte[] out = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decryptString(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			byte[] in = Base64.decode(text, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Input shorter than 16 bytes, bad padding or a different key throws, and the catch
			// turns it into "".
			cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
