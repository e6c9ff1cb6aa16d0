/*
 * Makes a clicked view act like the back key by calling onBackPressed on the given
 * ImageViewerActivity.
 */
package com.taldedor.player.activity;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {

    final ImageViewerActivity activity;

    BackPressClickListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
