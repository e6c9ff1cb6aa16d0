/*
 * Progress indicator for the review chats screen. start shows the image and runs its frame
 * animation, stop hides it, and setProgress defers to ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

/**
 * Shows the animated loading image of the review chats screen while check_chat loads.
 */
class ReviewChatsProgressIndicator implements ProgressIndicator {
    final ReviewChatsActivity activity;

    ReviewChatsProgressIndicator(ReviewChatsActivity reviewChatsActivity) {
        activity = reviewChatsActivity;
    }

    @Override
    public void setProgress(double percentage) {
        // The value is passed on unchanged; this class keeps no progress state of its own.
        ProgressUtils.updateProgress(this, percentage);
    }

    @Override
    public void start() {
        activity.loadingImage.setVisibility(View.VISIBLE);
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        ((AnimationDrawable) activity.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        // The image is hidden without a fade, and the frame animation is not stopped.
        activity.loadingImage.setVisibility(View.GONE);
    }
}
