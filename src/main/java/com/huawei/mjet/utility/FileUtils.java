package com.huawei.mjet.utility;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class FileUtils {
    private static final String LOG_TAG = FileUtils.class.getSimpleName();

    private FileUtils() {
    }

    public static String getSDCardPath() {
        // Path of the primary external storage whether or not it is mounted; check
        // isSDCardAvailable before writing there.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Bytes free for this app on the volume that holds the path; the path itself need not exist
     * yet, its nearest existing parent is measured.
     */
    public static long getFreeBytes(String path) {
        File file = new File(path).getAbsoluteFile();
        // Walks up to the nearest existing ancestor: for /sdcard/a/b.apk with only /sdcard
        // present, /sdcard is measured.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        // Null only when no ancestor exists at all; then 0 bytes are reported.
        return file == null ? 0 : file.getUsableSpace();
    }

    /** Creates the file and its missing parent directories. */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // exists is checked first so that an existing directory, for which mkdirs gives false, is
        // not taken as a failure.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Failed to create directory " + parent);
        }
        // The result is ignored: an existing file is kept as it is and still returned.
        file.createNewFile();
        return file;
    }

    /** Sets the file's permission bits, e.g. "666" so another app (the installer) can read it. */
    public static void chmodFile(String path, String mode) {
        try {
            // waitFor makes the new mode apply before this returns; the exit code is not checked.
            Runtime.getRuntime().exec(new String[] {"chmod", mode, path}).waitFor();
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "[Method:chmodFile]", e);
        } catch (InterruptedException e) {
            LogTools.e(LOG_TAG, "[Method:chmodFile]", e);
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** The file at the path, or null for an empty path. */
    public static File getFile(String path) {
        return StringUtils.isEmptyOrNull(path) ? null : new File(path);
    }
}
