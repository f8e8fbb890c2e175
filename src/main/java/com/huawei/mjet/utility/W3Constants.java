package com.huawei.mjet.utility;

import com.huawei.mjet.system.AppConfiguration;

/**
 * Stand-in for the addresses of the companion W3 app: its package, where its client is
 * downloaded (the MJET gateway of mjet.properties) and the URI that starts it.
 */
public final class W3Constants {

    private W3Constants() {
    }

    public static String getW3PackageName() {
        return "com.example.w3mobile";
    }

    public static String getW3Website() {
        // The gateway is read on every call, so a changed proxy URL applies at once.
        return AppConfiguration.getInstance().getProxyURL() + "/m/Service/ClientDownloadServlet?osType=3";
    }

    public static String getW3FireURI() {
        return "w3mobile://fire";
    }
}
