package com.huawei.mjet.request.download.utils;

import android.text.TextUtils;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Download module String tool class.
 * 
 * <br>Class description: String tool class,provide a common method in the application business
 * 
 */
public class StringUtils {
    private static final String LOG_TAG = "StringUtils";

    /**
     * Returns service address and request parameters spliced with a complete
     * request service address.
     * 
     * @param url
     *            Service request address
     * @param param
     *            Request parameters
     * @return String
     */
    public static String getUrlWithParams(final String url,
            final String param) {
        // If param is null or empty, url is returned as it is, even when url is null or empty.
        String unite_url = url;
        if (param != null && !param.equals("")) {

            if (null != unite_url && !unite_url.equals("")) {

                // Adds '?' only when the url has none, then '&' unless the url already ends in a
                // separator. For example, "a/b" with "x=1" gives "a/b?x=1", "a/b?k=v" gives
                // "a/b?k=v&x=1", and "a/b?" gives "a/b?x=1".
                if (unite_url.indexOf("?") == -1) {
                    unite_url = unite_url + '?';
                }

                if (!(unite_url.endsWith("?") || unite_url.endsWith("&"))) {
                    unite_url = unite_url + '&';
                }

                unite_url = unite_url + param;

            } else {
                // With no url, the parameters alone are returned, with no leading '?'.
                unite_url = param;

            }
        }
        return unite_url;
    }

    /**
     * Check the downloaded file is intact according to the md5 code
     * 
     * @param   filePath          file path
     * @param   downloadFileMd5Str download file md5 code
     * @return  check result true is intact ,false is not intact
     */
    public static boolean checkDownloadFileMD5Str(final String filePath,
            final String downloadFileMd5Str) {
        // A null or empty expected code skips the check, so the method returns true even when the
        // file does not exist.
        if (!TextUtils.isEmpty(downloadFileMd5Str)) {
            File file = FileUtils.getFile(filePath);
            if (file != null && file.exists()) {
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    String fileMd5Str = MD5.md5sum(inputStream);
                    if (fileMd5Str != null) {
                        // The comparison is case-sensitive, so the expected code must use the same
                        // letter case as the output of MD5.md5sum.
                        if (fileMd5Str.equals(downloadFileMd5Str)) {
                            return true;
                        } else {
                            LogTools.e(LOG_TAG, "[method:checkDownloadFileMD5Str]: md5 is not the same!"
                                    + "fileMD5:" + fileMd5Str + ",md5String:" + downloadFileMd5Str);
                            file.delete();// Delete files with full file md5 code does not match
                            return false;
                        }
                    } else {
                        // When no hash can be computed, the file is kept and the result is false.
                        return false;
                    }
                } catch (FileNotFoundException e) {
                    LogTools.e(LOG_TAG, "[method:checkDownloadFileMD5Str]: " + e.getMessage(), e);
                    return false;
                } finally {
                    // Runs on every return path above, so the stream is closed whether the check
                    // passes or fails.
                    Commons.closeInputStream(inputStream);
                }
            } else {
                LogTools.e(LOG_TAG, "[method:checkDownloadFileMD5Str]: file is not exist.");
                return false;
            }
        }
        return true;
    }


}
