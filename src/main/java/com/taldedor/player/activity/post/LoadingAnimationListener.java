/*
 * Shows a spinner while the posts grid loads: before the grid has an adapter the full-screen
 * mainWaitingImage is used, afterwards the smaller waitingImage. start and stop each check adapter
 * at the moment they run, and stop only hides the view without stopping the animation.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class LoadingAnimationListener implements ProgressIndicator {

    final PostsGridFragment listFragment;
    LoadingAnimationListener(PostsGridFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        if (listFragment.adapter!= null) {
            // The image's drawable has to be an AnimationDrawable, or the cast throws.
            listFragment.waitingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) listFragment.waitingImage.getDrawable()).start();
        } else {
            listFragment.mainWaitingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) listFragment.mainWaitingImage.getDrawable()).start();
        }
    }

    @Override
    public void stop() {
        if (listFragment.adapter != null) {
            listFragment.waitingImage.setVisibility(View.GONE);
        } else {
            listFragment.mainWaitingImage.setVisibility(View.GONE);
        }
    }

}
