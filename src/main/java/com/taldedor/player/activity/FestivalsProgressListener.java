/*
 * Shows loading on the festivals screen by toggling the activity's loading image and running its
 * frame animation; numeric progress is forwarded to ProgressUtils with this indicator.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class FestivalsProgressListener implements ProgressIndicator {

    final FestivalsListActivity activity;

    FestivalsProgressListener(FestivalsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setProgress(double v) {
        ProgressUtils.updateProgress(this, v);
    }

    @Override
    public void start() {
        // The image's drawable must be an AnimationDrawable or the cast that follows throws.
        this.activity.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.activity.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        this.activity.loadingImage.setVisibility(View.GONE);
    }
}
