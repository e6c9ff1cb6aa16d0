/*
 * Receives the location requested before publishing a News post. It stores the coordinates on
 * CreateDocumentPostFragment and runs the same publish-and-report-errors sequence that the
 * fragment uses for other modules.
 */
package com.taldedor.player.activity.post;

import android.location.Location;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.LocationListener;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

class ShareLocationListener implements LocationListener {
    final CreateDocumentPostFragment postFragment;

    ShareLocationListener(CreateDocumentPostFragment fragment) {
        postFragment = fragment;
    }

    @Override
    public void onLocation(Location location) {
        // No fix means no publish. Re-enabling the button lets the user try again.
        if (location == null) {
            postFragment.photoView.setClickable(true);
            return;
        }

        double lastLatitude = location.getLatitude();
        double lastLongitude = location.getLongitude();
        // Stored on the fragment before publishing.
        postFragment.latitude = lastLatitude;
        postFragment.longitude = lastLongitude;

        // Stays disabled during the upload. Only the failure branches below enable it again.
        postFragment.photoView.setClickable(false);
        PlayerApp.hideKeyboard(postFragment.getActivity());
        String message;

        // Success returns without a toast. Either exception re-enables the button and shows its
        // message.
        try {
            postFragment.uploadAndPublish();
            return;
        } catch (IOException e) {
            postFragment.photoView.setClickable(true);
            message = StringUtils.formatResource(R.string.player_err_error_in, new String[]{e.getMessage()});
        } catch (NoSuchAlgorithmException e) {
            postFragment.photoView.setClickable(true);
            message = StringUtils.formatResource(R.string.player_err_error_in, new String[]{e.getMessage()});
        }

        PlayerApp.showLongToast(message);
    }
}
