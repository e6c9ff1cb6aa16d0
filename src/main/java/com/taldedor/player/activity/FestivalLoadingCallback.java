/*
 * Progress indicator for the festival profile screen's loading icon: start shows the icon and runs
 * its frame animation, stop plays the fade-out animation on it and sets it to GONE. Progress
 * values are passed on to ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class FestivalLoadingCallback implements ProgressIndicator {
    FestivalLoadingCallback(FestivalProfileActivity activity) {
        this.activity = activity;
    }

    final FestivalProfileActivity activity;

    @Override
    public void setProgress(double value) {
        ProgressUtils.updateProgress(this, value);
    }

    @Override
    public void start() {
        activity.loadingIcon.setVisibility(View.VISIBLE);
        ((AnimationDrawable) activity.loadingIcon.getDrawable()).start();
    }

    @Override
    public void stop() {
        Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
        activity.loadingIcon.startAnimation(anim);
        activity.loadingIcon.setVisibility(View.GONE);
    }
}
