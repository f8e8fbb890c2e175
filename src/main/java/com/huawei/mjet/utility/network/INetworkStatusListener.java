package com.huawei.mjet.utility.network;

/**
 * Called on the main thread for each connectivity broadcast, possibly with unchanged values.
 */
public interface INetworkStatusListener {
    /**
     * @param connected whether a network is up
     * @param netType "WIFI", "2G", "3G", "4G", or "" without a network
     */
    void getNetworkStatus(boolean connected, String netType);
}
