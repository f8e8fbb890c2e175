/*
 * Stand-in for the Baidu location SDK's LocationClientOption: which providers a LocationClient
 * asks and whether it looks up the address.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS (when opened) and network fixes. */
        Hight_Accuracy
    }

    boolean openGps, needAddress;
    LocationMode mode;

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** Addresses come from the platform geocoder, whatever the coordinate system. */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }
}
