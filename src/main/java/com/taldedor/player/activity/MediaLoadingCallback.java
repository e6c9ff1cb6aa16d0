/*
 * Drives the media player's pageLoadingImage as a progress indicator. start shows the view and
 * runs its frame animation, and stop hides it. Numeric progress is passed to
 * ProgressUtils.updateProgress together with this indicator.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class MediaLoadingCallback implements ProgressIndicator {
    final MediaPlayerActivity activity;

    MediaLoadingCallback(MediaPlayerActivity mediaPlayerActivity) {
        this.activity = mediaPlayerActivity;
    }

    @Override
    public void setProgress(double d) {
        ProgressUtils.updateProgress(this, d);
    }

    @Override
    public void start() {
        // The animation here is the view's background, not its drawable, so the background must be
        // an AnimationDrawable.
        this.activity.pageLoadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.activity.pageLoadingImage.getBackground()).start();
    }

    @Override
    public void stop() {
        this.activity.pageLoadingImage.setVisibility(View.GONE);
    }
}
