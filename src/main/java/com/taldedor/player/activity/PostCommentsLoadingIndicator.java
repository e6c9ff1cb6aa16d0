/*
 * Shows an animated loading image on the comments screen while comments load.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class PostCommentsLoadingIndicator implements ProgressIndicator {
    final PostCommentsActivity activity;

    PostCommentsLoadingIndicator(PostCommentsActivity postCommentsActivity) {
        this.activity = postCommentsActivity;
    }

    @Override
    public void setProgress(double progress) {
        // Progress values go to the shared ProgressUtils helper along with this indicator.
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        // Start shows the image and then starts its animation, which requires the image's drawable
        // to be an AnimationDrawable, or the cast throws.
        this.activity.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.activity.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        // Stop only hides the image.
        this.activity.loadingImage.setVisibility(View.GONE);
    }
}
