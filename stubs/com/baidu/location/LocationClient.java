/*
 * Stand-in for the Baidu location SDK's LocationClient: start() asks the platform LocationManager
 * for one fix and hands it, with its geocoded address, to the registered listeners.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the platform LocationManager for a single fix and then stops listening, unlike the Baidu
 * SDK's client, which runs its own positioning service; with no enabled provider, or no
 * permission, the listeners get the failed fix at once, inside start.
 */
public class LocationClient {

    private final Context context;
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            stop();
            deliver(fix);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Asks for one fix; with no provider on, or no permission, the listeners get a failed fix. */
    public void start() {
        List<String> providers = new ArrayList<String>();
        if (option.openGps) providers.add(LocationManager.GPS_PROVIDER);
        if (option.mode == LocationClientOption.LocationMode.Hight_Accuracy) providers.add(LocationManager.NETWORK_PROVIDER);
        boolean asked = false;
        try {
            for (String provider : providers) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 0, 0, fixListener, Looper.getMainLooper());
                    asked = true;
                }
            }
        } catch (SecurityException e) {
            stop();
            asked = false;
        }
        if (!asked) deliver(null);
    }

    public void stop() {
        manager.removeUpdates(fixListener);
    }

    private void deliver(Location fix) {
        Address address = null;
        if (fix != null && option.needAddress) {
            try {
                // The geocoder answers on this thread, as the fix arrived.
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                address = found == null || found.isEmpty() ? null : found.get(0);
            } catch (Exception e) {
                address = null;
            }
        }
        BDLocation location = new BDLocation(fix, address);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
