/*
 * First step of the location lookup for NewsSubjectsFragment. On a fix it sends a reverse_geocode
 * request with the latitude and longitude, and the reply goes to LocationReverseCallback, which
 * keeps this object to reach the fragment. A null location stops the fragment's location handler
 * and sends nothing.
 */
package com.taldedor.player.activity.post;

import android.location.Location;

import support.util.text.format.TextFormatter;

import com.taldedor.player.ServerApi;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.LocationListener;

import java.util.List;

import org.json.JSONException;

class LocationCallback4 implements LocationListener {
    final NewsSubjectsFragment owner;

    LocationCallback4(NewsSubjectsFragment newsProfileFragment) {
        this.owner = newsProfileFragment;
    }

    @Override
    public void onLocation(Location location) {
        if (location == null) {
            owner.createLocationHandler().stop();
            return;
        }

        double lat = location.getLatitude();
        double lng = location.getLongitude();

        ResponseCallback callback = new LocationReverseCallback(this);
        List list = TextFormatter.newList("citizen_reporter", "1");
        // The coordinates appear in Java's default double text, for example lat 35.7 and long 51.4
        // give reverse_geocode?lat=35.7&long=51.4.
        list.add("reverse_geocode?lat=" + (lat) + "&long=" + (lng));
        try {
            // No wait task is passed, so the request shows no waiting UI; a RuntimeException
            // thrown while sending is logged.
            ServerApi.getCached(null, list, null, callback);
        } catch (RuntimeException e) {
            TextFormatter.logException(e);
        }
    }
}
