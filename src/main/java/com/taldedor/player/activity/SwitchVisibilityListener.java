/*
 * Shows the activity's about section while the switch is checked and hides it otherwise.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/** A checked listener for toggling the visibility of a layout. */
class SwitchVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    private final UploadMovieSpecificationsActivity activity;

    SwitchVisibilityListener(UploadMovieSpecificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean check) {
        // Uses GONE rather than INVISIBLE, so the hidden section takes up no space in the form.
        int visibility = check ? View.VISIBLE : View.GONE;
        LinearLayout layout = activity.aboutLayout;
        layout.setVisibility(visibility);
    }
}
