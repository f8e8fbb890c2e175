/*
 * Keeps one receiver for connectivity broadcasts and passes each one to the single current
 * listener, as a connected flag plus the network name from NetworkUtils. Starting replaces any
 * earlier registration and listener; stopping unregisters and drops the listener. Both are
 * synchronized on the one instance.
 */
package com.huawei.mjet.utility.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.huawei.mjet.utility.NetworkUtils;

/**
 * Tells one listener about each change of the network until stopped.
 */
public final class MPNetworkStatusManager {
    private static final MPNetworkStatusManager INSTANCE = new MPNetworkStatusManager();
    private Context context;
    private INetworkStatusListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The null check covers a broadcast that is delivered while no listener is set.
            if (listener != null) {
                listener.getNetworkStatus(NetworkUtils.isConnectivityAvailable(ctx), NetworkUtils.getNetworkName(ctx));
            }
        }
    };

    private MPNetworkStatusManager() {
    }

    public static MPNetworkStatusManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the listener; the current state arrives at once as the first (sticky) broadcast. */
    public synchronized void startNetworkStatus(Context ctx, INetworkStatusListener statusListener) {
        // Stopping first means a second start never leaves the receiver registered on an earlier
        // context.
        stopNetworkStatus();
        // Registering on the application context keeps the registration from holding a passed-in
        // activity.
        context = ctx.getApplicationContext();
        listener = statusListener;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stopNetworkStatus() {
        // context is non-null only while the receiver is registered, so calling stop twice
        // unregisters once; the platform throws IllegalArgumentException for a receiver that is
        // not registered.
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
        listener = null;
    }
}
