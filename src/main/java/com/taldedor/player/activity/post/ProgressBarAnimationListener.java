/*
 * Drives the channel program loading indicator: start shows loadingImage and runs its frame
 * animation, stop only hides it, and setProgress is passed to ProgressUtils with this indicator.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class ProgressBarAnimationListener implements ProgressIndicator {

    final ChannelProgramFragment fragment;

    ProgressBarAnimationListener(ChannelProgramFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        // loadingImage's drawable must be an AnimationDrawable, or the cast on the next line
        // throws.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) fragment.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        fragment.loadingImage.setVisibility(View.GONE);
    }

}
