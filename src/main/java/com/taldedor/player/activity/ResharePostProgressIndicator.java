/*
 * Drives the reshare screen's loading image during a request. start makes the image visible and
 * runs its frame animation, stop fades it out and hides it, and setProgress hands each value to
 * ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

/**
 * Progress indicator that shows and hides ResharePostActivity's loading image.
 */
class ResharePostProgressIndicator implements ProgressIndicator {
    final ResharePostActivity activity;

    ResharePostProgressIndicator(ResharePostActivity resharePostActivity) {
        activity = resharePostActivity;
    }

    @Override
    public void setProgress(double d) {
        // Values are passed on to ProgressUtils. This indicator shows no number itself.
        ProgressUtils.updateProgress(this, d);
    }

    @Override
    public void start() {
        // The loading image drawable must be an AnimationDrawable, otherwise this cast throws.
        activity.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) activity.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        // The fade animation is loaded again from the application context on each call to stop.
        Animation anim = AnimationUtils.loadAnimation(PlayerApp.getAppContext().getApplicationContext(), R.anim.fade_out);
        activity.loadingImage.startAnimation(anim);
        // Visibility becomes GONE in the same call that starts the fade, not when the fade ends,
        // and the frame animation started in start is not stopped here.
        activity.loadingImage.setVisibility(View.GONE);
    }

}
