/*
 * On click, asks the Play Services settings client whether the device's location settings allow
 * one high-accuracy fix. It dismisses the dialog at once, without waiting for the answer. If the
 * check fails with a resolvable status, the system resolution dialog starts with request code
 * 1598, and its outcome returns through the activity's result callback. If the settings cannot be
 * changed that way, the system location settings screen opens instead. A passing check leads to no
 * further action here.
 */
package com.taldedor.player.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;
import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;

class LocationSettingsClickListener implements View.OnClickListener {

    final Activity activity;
    final AlertDialog2 dialog;

    LocationSettingsClickListener(Activity activity, AlertDialog2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // This request only describes what the settings must support; no location is fetched with
        // it here. Zero intervals and one update describe a single immediate fix.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(0);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(activity)
                .checkLocationSettings(builder.build());
        // The listener runs after onClick has returned and the dialog is dismissed, so the
        // activity must still be able to start the resolution or the settings screen.
        result.addOnCompleteListener(task -> {
            try {
                // getResult throws ApiException when the check failed; a passing response is not
                // used.
                LocationSettingsResponse response =
                        task.getResult(ApiException.class);
            } catch (ApiException exception) {
                // Status codes other than the two below take no action.
                switch (exception.getStatusCode()) {
                    case LocationSettingsStatusCodes
                            .RESOLUTION_REQUIRED: // settings can be fixed by asking the user

                        try {
                            // An ApiException that is not resolvable fails this cast; the failure
                            // is caught and logged below.
                            ResolvableApiException resolvable = (ResolvableApiException) exception;

                            // 1598 is the request code delivered back to the activity
                            resolvable.startResolutionForResult(activity,
                                    1598);
                        } catch (IntentSender.SendIntentException ignored) {
                            ignored.printStackTrace();
                        } catch (ClassCastException ignored) {
                            ignored.printStackTrace();
                        }
                        break;
                    case LocationSettingsStatusCodes
                            .SETTINGS_CHANGE_UNAVAILABLE: // settings cannot be fixed here, open the system screen

                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
        dialog.dismiss();
    }
}
