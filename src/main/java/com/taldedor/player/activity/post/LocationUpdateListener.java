/*
 * Location result handler for video posts, which need coordinates before upload. A null location
 * turns the share button back on without uploading. Otherwise the coordinates are stored on the
 * fragment and the upload starts. An IOException turns the button back on and shows the message in
 * a long toast.
 */
package com.taldedor.player.activity.post;

import android.location.Location;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.LocationListener;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

class LocationUpdateListener implements LocationListener {
    private final CreateVideoPostFragment fragment;

    LocationUpdateListener(CreateVideoPostFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onLocation(Location location) {

        if (location == null) {
            this.fragment.photoView.setClickable(true);
        } else {
            // Latitude and longitude must be on the fragment before uploadAndPublish runs so the
            // upload can read them.
            this.fragment.latitude = location.getLatitude();
            this.fragment.longitude = location.getLongitude();
            fragment.photoView.setClickable(false);
            PlayerApp.hideKeyboard(this.fragment.getActivity());
            try {
                this.fragment.uploadAndPublish();
            } catch (IOException e) {
                fragment.photoView.setClickable(true);
                PlayerApp.showLongToast(StringUtils.formatResource(R.string.player_err_error_in, new String[]{e.getMessage()}));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }
}
