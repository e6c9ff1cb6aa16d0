/*
 * Shows an animated loading image on the shop list screen while content loads, and fades it out
 * when loading stops.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.AnimationUtils;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class ShopListLoadingIndicator implements ProgressIndicator {
    final ShopListChannelActivity activity;

    ShopListLoadingIndicator(ShopListChannelActivity shopListChannelActivity) {
        this.activity = shopListChannelActivity;
    }

    @Override
    public void setProgress(double progress) {
        // Progress is passed to the shared ProgressUtils helper along with this indicator.
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        // The image is shown before its animation starts, and the cast requires an
        // AnimationDrawable on it.
        this.activity.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.activity.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        // The fade-out animation starts before the view is set to GONE.
        this.activity.loadingImage.startAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.fade_out));
        this.activity.loadingImage.setVisibility(View.GONE);
    }
}
