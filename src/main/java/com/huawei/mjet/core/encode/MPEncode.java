package com.huawei.mjet.core.encode;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ciphers of login and requests. RSA takes a Base64 X.509 public key. AES takes any text as
 * its key (hashed to 128 bits) and puts a random IV before each cipher text.
 */
public final class MPEncode {
    private static final String UTF_8 = "UTF-8";

    private MPEncode() {
    }

    /** Base64 of the text encrypted with the public key (RSA, PKCS#1 padding). */
    public static String getRSAEncrypt(String publicKey, String plain) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With PKCS#1 padding, the UTF-8 text may be at most the key size minus 11 bytes. A
        // 2048-bit key takes 245 bytes.
        return bytes2String(cipher.doFinal(plain.getBytes(UTF_8)));
    }

    /** Encrypts a value kept on the device; the result is Base64 text. */
    public static String getAESEncryptLocal(String key, String plain) {
        try {
            return bytes2String(getAESEncrypt(key, plain.getBytes(UTF_8), true));
        } catch (GeneralSecurityException e) {
            // These failures are rethrown unchecked, so callers of the local cipher need not catch
            // them.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses getAESEncryptLocal; fails when the key is not the one that encrypted. */
    public static String getAESDecryptLocal(String key, String cipherText) throws Exception {
        return new String(getAESEncrypt(key, Base64.decode(cipherText, Base64.DEFAULT), false), UTF_8);
    }

    /**
     * @param encrypt true to encrypt the data, false to decrypt data this method encrypted
     */
    public static byte[] getAESEncrypt(String key, byte[] data, boolean encrypt) throws GeneralSecurityException {
        byte[] hash;
        try {
            // String.valueOf turns a null key into the text "null" rather than failing.
            hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(UTF_8));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // Only the first 16 of the 32 SHA-256 bytes are kept, which gives an AES-128 key.
        SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        if (encrypt) {
            byte[] iv = new byte[16];
            // A fresh random IV is made on each call, so the same text encrypts differently every
            // time.
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            // The layout is a 16-byte IV, then the cipher text. For example, 20 bytes of data pad
            // to 32, so the output is 48 bytes in all.
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        }
        // The first 16 bytes are read back as the IV. Data shorter than 16 bytes throws here.
        cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(data, 0, 16));
        // A wrong key most often shows up as a padding failure in doFinal.
        return cipher.doFinal(data, 16, data.length - 16);
    }

    /** Base64 text of the bytes, on one line. */
    public static String bytes2String(byte[] bytes) {
        // NO_WRAP keeps the text on one line with no trailing newline, so it can be stored and
        // compared as one value.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
