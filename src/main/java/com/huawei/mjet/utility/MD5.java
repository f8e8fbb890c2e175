/*
 * Computes the MD5 digest of a stream as lower-case hex, reading it in 8 KB chunks so a stream of
 * any length needs no more memory than the buffer; a read failure or a missing algorithm is logged
 * and gives null.
 */
package com.huawei.mjet.utility;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

    private MD5() {
    }

    /**
     * Lower-case hex MD5 of everything the stream gives, or null when it cannot be read.
     */
    public static String md5sum(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;
            // The stream is read to its end but not closed here, so the caller keeps ownership of
            // it.
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" keeps each byte to two digits, so a 16-byte digest always gives 32
                // characters; byte 10 prints as "0a" and byte -1 as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException e) {
            LogTools.e("MD5", "[Method:md5sum]", e);
        } catch (NoSuchAlgorithmException e) {
            LogTools.e("MD5", "[Method:md5sum]", e);
        }
        return null;
    }
}
