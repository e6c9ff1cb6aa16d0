/*
 * Progress indicator for loading comment replies. start shows and animates the holder's reply
 * loading image, stop hides it, and progress values go to ProgressUtils.
 */
package com.taldedor.player.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class CommentLoadingIndicator implements ProgressIndicator {
    final CommentViewHolder3 holder;

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        // The reply loading image must hold an AnimationDrawable for the cast below.
        this.holder.replyLoading.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.holder.replyLoading.getDrawable()).start();
    }

    @Override
    public void stop() {
        this.holder.replyLoading.setVisibility(View.GONE);
    }

    CommentLoadingIndicator(CommentAdapter adapter, CommentViewHolder3 holder) {
        this.holder = holder;
    }
}
