/*
 * Drives the festival winners screen's loading image as a progress indicator: start shows it and
 * runs the frame animation set as its image drawable, stop only hides it, and progress values go
 * to the shared helper.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

/** A small progress indicator for festival activity while things are loading. */
class FestivalLoadingAnimation implements ProgressIndicator {

    private final FestivalWinnersByCriteriaActivity activity;

    FestivalLoadingAnimation(FestivalWinnersByCriteriaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setProgress(double value) {
        ProgressUtils.updateProgress(this, value);
    }

    @Override
    public void start() {
        // The image drawable must be an AnimationDrawable for the cast that follows.
        activity.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) activity.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        activity.loadingImage.setVisibility(View.GONE);
    }
}
