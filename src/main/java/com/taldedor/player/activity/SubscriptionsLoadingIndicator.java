/*
 * Loading indicator for SubscriptionsActivity: start shows loadingImage and starts its frame
 * animation, stop hides it, and progress values go to ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class SubscriptionsLoadingIndicator implements ProgressIndicator {
    final SubscriptionsActivity activity;

    SubscriptionsLoadingIndicator(SubscriptionsActivity subscriptionsActivity) {
        this.activity = subscriptionsActivity;
    }

    @Override
    public void setProgress(double d) {
        ProgressUtils.updateProgress(this, d);
    }

    @Override
    public void start() {
        // Start and stop do nothing while the activity's loadingImage is null, so calls made
        // before the view is bound do not throw.
        if (this.activity.loadingImage != null) {
            // When loadingImage is set, its drawable must be an AnimationDrawable, or the cast
            // that follows fails.
            this.activity.loadingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) this.activity.loadingImage.getDrawable()).start();
        }
    }

    @Override
    public void stop() {
        if (this.activity.loadingImage != null) {
            this.activity.loadingImage.setVisibility(View.GONE);
        }
    }
}
