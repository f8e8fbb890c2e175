/*
 * Stand-in for the Baidu location SDK's BDLocation: a fix of the platform's location service, with
 * the address the platform geocoder gives for it.
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final Address address;

    /** A null fix means no location could be had (type 0). */
    BDLocation(Location fix, Address address) {
        this.locType = fix == null ? 0
                : LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getAddrStr() {
        return address == null ? null : address.getAddressLine(0);
    }

    @Override
    public String toString() {
        return "BDLocation[type=" + locType + ", " + getAddrStr() + "]";
    }
}
