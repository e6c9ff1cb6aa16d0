/*
 * Drives the basket screen's loading image as a progress indicator: start shows the image and runs
 * the frame animation set as its background, stop hides it, and progress values go to the shared
 * progress helper.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

/** A small progress indicator for basket activity while things are loading. */
class BasketLoadingAnimation implements ProgressIndicator {

    private final BasketActivity activity;

    BasketLoadingAnimation(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setProgress(double value) {
        ProgressUtils.updateProgress(this, value);
    }

    @Override
    public void start() {
        // The background must be an AnimationDrawable, or the cast below fails.
        activity.productLoadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) activity.productLoadingImage.getBackground()).start();
    }

    @Override
    public void stop() {
        activity.productLoadingImage.setVisibility(View.GONE);
    }
}
