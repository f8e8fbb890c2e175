/*
 * Checks MPEncode's two ciphers. Local AES under a string key gives different output for the same
 * input, yet decrypts back under that key and not under another. RSA encryption with a base64
 * public key yields base64 that the matching private key decrypts with PKCS1 padding, while a key
 * that cannot be parsed throws.
 */
package com.huawei.mjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.huawei.mjet.core.encode.MPEncode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class MPEncodeTest {

    @Test
    public void aesRoundTripsAndRefusesAnotherKey() throws Exception {
        String cipher = MPEncode.getAESEncryptLocal("server-key", "pass word \u4e2d");
        // Two encryptions of the same text differ, so the output is not fixed by key and text
        // alone.
        assertNotEquals(cipher, MPEncode.getAESEncryptLocal("server-key", "pass word \u4e2d"));
        assertEquals("pass word \u4e2d", MPEncode.getAESDecryptLocal("server-key", cipher));
        // A wrong key may either throw or return other text; the test accepts both outcomes.
        try {
            assertNotEquals("pass word \u4e2d", MPEncode.getAESDecryptLocal("other-key", cipher));
        } catch (GeneralSecurityException e) {
            // a wrong key mostly fails on the padding
        }
    }

    @Test
    public void rsaEncryptsForTheHolderOfThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // DEFAULT inserts line breaks into the base64, so this also shows that getRSAEncrypt
        // accepts wrapped base64 keys.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);

        String encrypted = MPEncode.getRSAEncrypt(publicKey, "user01");

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The result is base64 text. Decoding it and decrypting with the private key must give the
        // original "user01".
        assertEquals("user01", new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8"));
        try {
            MPEncode.getRSAEncrypt("not a key", "user01");
            fail();
        } catch (Exception expected) {
            // the login then sends no parameters (MPLoginManager.getLoginRequestParams)
        }
    }
}
