/*
 * Drives FestivalMemberShipActivity's loading image as a ProgressIndicator. start makes the image
 * visible and runs its frame animation, and stop fades it out and hides it. Numeric progress is
 * passed to ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class FestivalLoadingIndicator implements ProgressIndicator {
    final FestivalMemberShipActivity activity;

    FestivalLoadingIndicator(FestivalMemberShipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setProgress(double value) {
        ProgressUtils.updateProgress(this, value);
    }

    @Override
    public void start() {
        // The image's drawable must be an AnimationDrawable, or the cast throws.
        this.activity.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.activity.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        // The fade starts and visibility is set to GONE straight away, without waiting for the
        // animation to end.
        Animation anim = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.fade_out);
        this.activity.loadingImage.startAnimation(anim);
        this.activity.loadingImage.setVisibility(View.GONE);
    }
}
