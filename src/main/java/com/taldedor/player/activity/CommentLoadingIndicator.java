/*
 * Shows CommentActivity's loading image while a request runs: start makes it visible and starts
 * the frame animation in its background, stop hides it, and progress goes to ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class CommentLoadingIndicator implements ProgressIndicator {
    final CommentActivity activity;

    CommentLoadingIndicator(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override
    public void setProgress(double d) {
        ProgressUtils.updateProgress(this, d);
    }

    @Override
    public void start() {
        // The image's background must be an AnimationDrawable, or the cast on the next line throws
        // ClassCastException.
        this.activity.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.activity.loadingImage.getBackground()).start();
    }

    @Override
    public void stop() {
        this.activity.loadingImage.setVisibility(View.GONE);
    }
}
