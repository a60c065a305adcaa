/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which is not served by any registry
 * reachable here. Only the members that the app calls.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * start() hands each listener the device's last known location from Android's LocationManager
 * (the newest fix of any provider), or null when there is none or location access is refused.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        BDLocation location = lastKnownLocation();
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    public void stop() {
    }

    private BDLocation lastKnownLocation() {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best == null ? null : new BDLocation(best.getLatitude(), best.getLongitude());
    }
}
