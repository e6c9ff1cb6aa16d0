/*
 * Progress indicator that ties a live-stream load, started by a banner tap, to the row's loading
 * image. start shows and animates it, stop hides it, and progress values go to ProgressUtils.
 */
package com.taldedor.player.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class BannerLoadingIndicator implements ProgressIndicator {
    final BannerAdapter.BannerViewHolder holder;

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        // The cast below needs the loading image's drawable to be an AnimationDrawable, or start
        // throws ClassCastException.
        this.holder.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.holder.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        // GONE rather than INVISIBLE, so the hidden image takes no space.
        this.holder.loadingImage.setVisibility(View.GONE);
    }

    BannerLoadingIndicator(BannerAdapter adapter, BannerAdapter.BannerViewHolder holder) {
        this.holder = holder;
    }
}
