package huawei.ilearning.utils;

/**
 * AES text encryption for values that are logged or sent, with Encryptor's cipher and key.
 */
public class AESUtil {

	/**
	 * null or empty gives "". The random IV makes equal inputs encrypt differently.
	 */
	public static String encrypt(String plain) {
		return Encryptor.encryptString(plain);
	}
}
