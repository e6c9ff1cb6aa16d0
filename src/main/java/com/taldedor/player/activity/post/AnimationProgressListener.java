/*
 * Shows and hides a frame-animated loading image on an EventListFragment. start makes the owner's
 * loadingImage visible and runs its animation, stop hides it, and progress values are passed to
 * ProgressUtils along with this indicator.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class AnimationProgressListener implements ProgressIndicator {

    final EventListFragment owner;

    AnimationProgressListener(EventListFragment eventListFragment) {
        this.owner=eventListFragment;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        owner.loadingImage.setVisibility(View.VISIBLE);
        // The image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable frameAnimation = (AnimationDrawable) owner.loadingImage.getDrawable();
        frameAnimation.start();

    }

    @Override
    public void stop() {
        owner.loadingImage.setVisibility(View.GONE);
    }

}
