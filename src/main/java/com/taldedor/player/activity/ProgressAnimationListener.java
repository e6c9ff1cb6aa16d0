/*
 * Progress indicator backed by a single view whose background is a frame animation: start shows
 * the view and runs it, stop hides it, and numeric progress goes to ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class ProgressAnimationListener implements ProgressIndicator {

    final View view;

    /**
     * The activity argument is not stored.
     */
    ProgressAnimationListener(ShopContentDetailActivity activity, View view) {
        this.view = view;
    }

    @Override
    public void setProgress(double v) {
        ProgressUtils.updateProgress(this, v);
    }

    @Override
    public void start() {
        view.setVisibility(View.VISIBLE);
        ((AnimationDrawable) view.getBackground()).start();
    }

    @Override
    public void stop() {
        view.setVisibility(View.GONE);
    }
}
