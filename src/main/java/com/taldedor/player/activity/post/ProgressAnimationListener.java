/*
 * Shows and hides ProfileFragment's loading image. start makes it visible and starts its
 * animation, stop hides it, and progress values go to ProgressUtils.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class ProgressAnimationListener implements ProgressIndicator {
    final ProfileFragment fragment;

    ProgressAnimationListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        // The cast requires the image's drawable to be an AnimationDrawable; any other drawable
        // throws ClassCastException.
        this.fragment.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.fragment.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        this.fragment.loadingImage.setVisibility(View.GONE);
    }
}
