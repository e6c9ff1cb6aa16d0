/*
 * Progress indicator for SocialSearchFragment: start shows loadingImage and runs its frame
 * animation, stop hides it, and setProgress hands the value to ProgressUtils.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class AnimationProgressListener2 implements ProgressIndicator {
    final SocialSearchFragment owner;

    AnimationProgressListener2(SocialSearchFragment socialSearchFragment) {
        this.owner = socialSearchFragment;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        // loadingImage's drawable must be an AnimationDrawable, or this cast throws.
        owner.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) owner.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        // Hides the view only; the frame animation itself is not stopped.
        owner.loadingImage.setVisibility(View.GONE);
    }
}
