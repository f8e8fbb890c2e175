package com.huawei.mjet.utility;

import android.content.Context;

import java.util.regex.Pattern;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, "" and the text "null" that JSON optString gives for a missing value.
     */
    public static boolean isEmptyOrNull(String str) {
        // The text "null" counts as empty, so a real value spelled "null" cannot be told apart
        // from a missing one.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static boolean isMatch(String regex, String str) {
        // Pattern.matches needs the whole text to match, not a part, and compiles the regex on
        // every call.
        return str != null && Pattern.matches(regex, str);
    }

    /** True when the text is one or more decimal digits. */
    public static boolean isDigit(String str) {
        return isMatch("[0-9]+", str);
    }

    /**
     * The app's string of that name, or the fallback when the app has none.
     */
    public static String getStringFromRes(Context context, String resName, String fallback) {
        int id = CR.getStringsId(context, resName);
        // 0 means the app has no such string, since CR gives 0 for a missing name.
        return id == 0 ? fallback : context.getString(id);
    }

    /**
     * The value of one query parameter, for example "mchat" for name "service" in
     * "http://host/m/Service/MEAPRESTServlet?service=mchat&x=1"; "" when the URL has none.
     */
    public static String getParamValueOfUrl(String url, String name) {
        int query = url == null ? -1 : url.indexOf('?');
        if (query != -1) {
            for (String pair : url.substring(query + 1).split("&")) {
                // The "=" keeps "service" from matching "services=..."; the first match wins and
                // the value is not URL-decoded.
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }
}
