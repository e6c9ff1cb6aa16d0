/*
 * Shows and hides the audio player's page loading image as a progress indicator: start makes it
 * visible and runs its frame animation, stop hides it, and progress values are handed to
 * ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class AudioAnimationCallback implements ProgressIndicator {
    AudioAnimationCallback(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    final AudioPlayerActivity activity;

    @Override
    public void setProgress(double value) {
        ProgressUtils.updateProgress(this, value);
    }

    @Override
    public void start() {
        activity.pageLoadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) activity.pageLoadingImage.getBackground()).start();
    }

    @Override
    public void stop() {
        activity.pageLoadingImage.setVisibility(View.GONE);
    }
}
