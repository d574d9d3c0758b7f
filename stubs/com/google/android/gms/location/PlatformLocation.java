// Part of the play-services-location stand-in (no such class in the real library): the position comes from Android's
// LocationManager (GPS, network and passive providers), where a device, an emulator or a test driver sets it.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

final class PlatformLocation {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    private static final Map<LocationListener, android.location.LocationListener> LISTENERS = new HashMap<>();

    private PlatformLocation() {
    }

    /** The newest last-known fix of any provider, or null. Throws SecurityException without a location permission. */
    static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }

    /** Delivers the current fix at once (if any), then each new GPS fix that the request lets through. */
    static void requestUpdates(Context context, LocationRequest request, LocationListener listener) {
        removeUpdates(context, listener);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener platformListener = listener::onLocationChanged;
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getFastestInterval(),
                request.getSmallestDisplacement(), platformListener, Looper.getMainLooper());
        LISTENERS.put(listener, platformListener);
        Location current = lastLocation(context);
        if (current != null) listener.onLocationChanged(current);
    }

    static void removeUpdates(Context context, LocationListener listener) {
        android.location.LocationListener platformListener = LISTENERS.remove(listener);
        if (platformListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(platformListener);
        }
    }
}
