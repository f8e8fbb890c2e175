/*
 * Answers connectivity questions from the active network that ConnectivityManager reports: whether
 * one is connected, a coarse generation label for it, and the Wi-Fi MAC address. getAlertOfNetWork
 * adds a short toast for the offline case. Both network queries go through getActiveNetwork, so a
 * missing connectivity service reads the same as having no network.
 */
package com.huawei.mjet.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnectivityAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True when a network is up; otherwise tells the user there is none and gives false.
     */
    public static boolean getAlertOfNetWork(Context context) {
        if (isConnectivityAvailable(context)) {
            return true;
        }
        // The text is the app's string resource named mjet_network_alert, found by name through
        // CR.
        Toast.makeText(context, CR.getStringsId(context, "mjet_network_alert"), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * "WIFI", "2G", "3G" or "4G" for the connected network, "" when there is none.
     */
    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Mobile subtypes are sorted coarsely: the five listed older ones are 2G, LTE alone is 4G,
        // and every other subtype, unknown ones included, falls to 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "3G";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Gives "" only when the Wi-Fi service is missing; otherwise it returns whatever the
        // current connection info reports.
        return wifi == null ? "" : wifi.getConnectionInfo().getMacAddress();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
