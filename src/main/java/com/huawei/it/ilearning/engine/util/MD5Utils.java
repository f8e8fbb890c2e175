/*
 * Hashes a string with MD5 and returns the 16-byte digest as hex text; there is no state, so calls
 * are independent.
 */
package com.huawei.it.ilearning.engine.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils
{
    private MD5Utils()
    {
    }

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lowercase hex digits.
     */
    public static String encoder(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest)
            {
                // The 0xf mask drops the sign bits the shift copies in, so byte 0xA3 (-93) gives
                // nibbles 10 and 3 and writes "a3"; forDigit yields lowercase letters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // Every Java platform has MD5.
            throw new IllegalStateException(e);
        }
    }
}
