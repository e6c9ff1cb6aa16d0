/*
 * Continues a CreateImagePostFragment submission once a location lookup finishes. It stores the
 * coordinates on the fragment, disables clicks on the photo view, hides the keyboard, then uploads
 * and publishes. A null location or a failed upload re-enables the photo view, and a failure is
 * shown as a long toast.
 */
package com.taldedor.player.activity.post;

import android.location.Location;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.LocationListener;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

class LocationCallback3 implements LocationListener {
    final CreateImagePostFragment owner;

    LocationCallback3(CreateImagePostFragment t) {
        owner = t;
    }

    @Override
    public void onLocation(Location location) {
        if (location == null) {
            owner.photoView.setClickable(true);
            return;
        }

        owner.latitude = location.getLatitude();
        owner.longitude = location.getLongitude();

        // Clicks stay disabled after a successful uploadAndPublish; only the null-location path
        // and the two exception paths re-enable them here.
        owner.photoView.setClickable(false);
        PlayerApp.hideKeyboard(owner.getActivity());

        try {
            owner.uploadAndPublish();
        } catch (IOException e) {
            owner.photoView.setClickable(true);
            final String error = StringUtils.formatResource(R.string.player_err_error_in, new String[]{e.getMessage()});
            PlayerApp.showLongToast(error);
        } catch (NoSuchAlgorithmException e) {
            owner.photoView.setClickable(true);
            final String error = StringUtils.formatResource(R.string.player_err_error_in, new String[]{e.getMessage()});
            PlayerApp.showLongToast(error);
        }
    }
}
