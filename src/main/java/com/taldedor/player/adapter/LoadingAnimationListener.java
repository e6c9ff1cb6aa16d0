/*
 * Progress indicator for one follow row. start shows the holder's loading image and runs its frame
 * animation, and stop hides the image. Percentage updates are passed on to ProgressUtils along
 * with this indicator.
 */
package com.taldedor.player.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class LoadingAnimationListener implements ProgressIndicator {
    final FollowRequestViewHolder holder;

    LoadingAnimationListener(LikedUsersAdapter likedUsersAdapter, FollowRequestViewHolder followRequestViewHolder) {
        this.holder = followRequestViewHolder;
    }

    @Override
    public void setProgress(double percentage) {
        ProgressUtils.updateProgress(this, percentage);
    }

    @Override
    public void start() {
        // The cast below assumes the loading image holds an AnimationDrawable; any other drawable
        // throws ClassCastException.
        this.holder.loading.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.holder.loading.getDrawable()).start();
    }

    @Override
    public void stop() {
        this.holder.loading.setVisibility(View.GONE);
    }
}
