/*
 * Round-trips strings through Encryptor and checks that decryptString answers an empty string for
 * empty, null or damaged input.
 */
package huawei.ilearning.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptorTest
{
    @Test
    public void storedAccountReadsBackAndUnsetOrDamagedValuesGiveEmpty()
    {
        String stored = Encryptor.encryptString("u00000001");
        // The stored form must not contain the account in clear.
        assertFalse(stored.contains("u00000001"));
        assertEquals("u00000001", Encryptor.decryptString(stored));
        assertEquals("密码 p@ss", Encryptor.decryptString(Encryptor.encryptString("密码 p@ss")));
        // Session reads "" or null from preferences that were never set.
        assertEquals("", Encryptor.decryptString(""));
        assertEquals("", Encryptor.decryptString(null));
        // Dropping the last four characters spoils a valid value; decryption then yields an empty
        // string instead of an exception.
        assertEquals("", Encryptor.decryptString(stored.substring(0, stored.length() - 4)));
    }
}
