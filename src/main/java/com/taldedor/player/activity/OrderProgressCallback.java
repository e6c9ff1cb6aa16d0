/*
 * Progress indicator for the order screen that shows and animates loadingImage on start and hides
 * it on stop. Progress values are passed to ProgressUtils.updateProgress with this indicator.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class OrderProgressCallback implements ProgressIndicator {
    final OrderActivity activity;

    OrderProgressCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        activity.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) activity.loadingImage.getBackground()).start();
    }

    @Override
    public void stop() {
        // Only the visibility changes here; the animation is not stopped.
        activity.loadingImage.setVisibility(View.GONE);
    }
}
