/*
 * Drives the loading image of one follow row. start makes the image visible and runs its
 * animation, stop hides it, and progress values go to ProgressUtils.updateProgress with this
 * indicator.
 */
package com.taldedor.player.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class ProgressIndicatorCallback implements ProgressIndicator {
    final FollowRequestViewHolder holder;

    @Override
    public void setProgress(double d) {
        ProgressUtils.updateProgress(this, d);
    }

    @Override
    public void start() {
        holder.loading.setVisibility(View.VISIBLE);
        ((AnimationDrawable)holder.loading.getDrawable()).start();
    }

    @Override
    public void stop() {
        holder.loading.setVisibility(View.GONE);
    }

    ProgressIndicatorCallback(FollowListAdapter followlistadapter, FollowRequestViewHolder followrequestviewholder) {
        holder = followrequestviewholder;
    }
}
