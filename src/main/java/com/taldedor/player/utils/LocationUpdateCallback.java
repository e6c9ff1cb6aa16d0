/*
 * Turns fused location updates into a single answer for one listener. On the first result it
 * unregisters itself from the client, then passes the result's last location to the listener, or
 * null when the result is null. Availability changes are ignored.
 */
package com.taldedor.player.utils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

class LocationUpdateCallback extends LocationCallback {
    final FusedLocationProviderClient locationClient;
    final LocationListener listener;

    LocationUpdateCallback(FusedLocationProviderClient locationClient,
                           LocationListener listener) {

        this.locationClient = locationClient;
        this.listener = listener;
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {

    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Removing the updates first stops the stream, so the listener is not called again for
        // later updates.
        locationClient.removeLocationUpdates(this);
        if (locationResult == null)
            listener.onLocation(null);
        else
            listener.onLocation(locationResult.getLastLocation());
    }
}
