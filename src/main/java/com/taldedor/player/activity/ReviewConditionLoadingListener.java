/*
 * Progress indicator that drives the activity's loadingImage: start shows it and starts its
 * animation, and stop hides it. Both do nothing while the image is null, and progress values go to
 * ProgressUtils.updateProgress.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class ReviewConditionLoadingListener implements ProgressIndicator {
    final ReviewConditionActivity activity;

    ReviewConditionLoadingListener(ReviewConditionActivity reviewConditionActivity) {
        activity = reviewConditionActivity;
    }

    @Override
    public void setProgress(double percentage) {
        ProgressUtils.updateProgress(this, percentage);
    }

    @Override
    public void start() {
        if (activity.loadingImage != null) {
            activity.loadingImage.setVisibility(View.VISIBLE);
            // The cast requires the image's drawable to be an AnimationDrawable.
            AnimationDrawable loadingDrawable = (AnimationDrawable) activity.loadingImage.getDrawable();
            loadingDrawable.start();
        }
    }

    @Override
    public void stop() {
        if (activity.loadingImage != null) {
            activity.loadingImage.setVisibility(View.GONE);
        }
    }
}
