/*
 * Progress indicator for a reply comment row: start shows and animates the row's loading image,
 * stop hides it, and numeric progress is passed to ProgressUtils.updateProgress.
 */
package com.taldedor.player.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class ProgressCallback implements ProgressIndicator {

    final ReplyCommentViewHolder holder;

    ProgressCallback(CommentAdapter3 owner, ReplyCommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void setProgress(double value) {
        ProgressUtils.updateProgress(this, value);
    }

    @Override
    public void start() {
        holder.loadingImage.setVisibility(View.VISIBLE);
        // The loading image's drawable must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        AnimationDrawable animation = (AnimationDrawable) holder.loadingImage.getDrawable();
        animation.start();
    }

    @Override
    public void stop() {
        holder.loadingImage.setVisibility(View.GONE);
    }

}
