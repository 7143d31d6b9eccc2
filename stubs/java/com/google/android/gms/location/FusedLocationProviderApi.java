// Stands in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services location). It hands the
// request on to android.location.LocationManager: the "fused" provider where the device has one, else GPS, no faster than
// the request's fastest interval, with fixes delivered on the caller's looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private static final String FUSED_PROVIDER = "fused";
    private final Map<LocationListener, android.location.LocationListener> relays = new HashMap<>();

    FusedLocationProviderApi() {}

    /** A listener has one request: a new one replaces the old. Needs the location permission, as LocationManager does. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        String provider = manager.getAllProviders().contains(FUSED_PROVIDER) ? FUSED_PROVIDER : LocationManager.GPS_PROVIDER;
        android.location.LocationListener relay = listener::onLocationChanged;
        relays.put(listener, relay);
        manager.requestLocationUpdates(provider, request.fastestInterval, 0f, relay, Looper.myLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener relay = relays.remove(listener);
        if (relay != null) {
            locationManager(client).removeUpdates(relay);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        if (!client.hasConnectedApi(LocationServices.API)) {
            throw new IllegalStateException("GoogleApiClient is not connected with LocationServices.API");
        }
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
