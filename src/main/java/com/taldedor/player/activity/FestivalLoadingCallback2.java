/*
 * Drives the festival screen's loadingImage as a progress indicator. start shows the image and
 * runs its frame animation, and stop hides it. Numeric progress is passed to
 * ProgressUtils.updateProgress together with this indicator.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class FestivalLoadingCallback2 implements ProgressIndicator {
    final FestivalActivity activity;

    FestivalLoadingCallback2(FestivalActivity festivalActivity) {
        this.activity = festivalActivity;
    }

    @Override
    public void setProgress(double d) {
        ProgressUtils.updateProgress(this, d);
    }

    @Override
    public void start() {
        // The image's drawable must be an AnimationDrawable, or the cast that follows throws after
        // the view is already visible.
        this.activity.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.activity.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        this.activity.loadingImage.setVisibility(View.GONE);
    }
}
