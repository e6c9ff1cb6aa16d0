/*
 * Shows the host fragment's sell-product layout while the compound button is checked, and sets it
 * to GONE when unchecked so it takes no layout space.
 */
package com.taldedor.player.activity.post;

import android.widget.CompoundButton;
import android.view.View;

class CheckedVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final UploadMovieMainFragment host;

    CheckedVisibilityListener(UploadMovieMainFragment host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the button's own state instead of the isChecked argument; both give the new state
        // in this callback.
        if (buttonView.isChecked()) {
            this.host.sellProductLayout.setVisibility(View.VISIBLE);
        } else {
            this.host.sellProductLayout.setVisibility(View.GONE);
        }
    }
}
