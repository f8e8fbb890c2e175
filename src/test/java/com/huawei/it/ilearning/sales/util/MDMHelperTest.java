/*
 * Writes 20000 patterned bytes and encrypts them with MDMHelper into a new file. It checks that
 * MDMHelper reports the stored file as existing, then deciphers it into a third file and compares
 * the bytes.
 */
package com.huawei.it.ilearning.sales.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The secure store round trip the downloads rest on: what is encrypted in deciphers to the same bytes. */
public class MDMHelperTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void encryptThenDecipherGivesTheSameBytes() throws Exception
    {
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++)
        {
            // The byte cast keeps the low eight bits: for i = 9, 279 is stored as 23. The varied
            // pattern makes any lost or moved bytes show in the comparison.
            bytes[i] = (byte) (i * 31);
        }
        File plain = dir.newFile("plain"), stored = new File(dir.getRoot(), "stored"), back = new File(dir.getRoot(), "back");
        Files.write(plain.toPath(), bytes);
        MDMHelper.encrypt(plain.getPath(), stored.getPath());
        assertTrue(MDMHelper.exists(stored.getPath()));
        MDMHelper.deciphering(stored.getPath(), back.getPath());
        assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));
    }
}
