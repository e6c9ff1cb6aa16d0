package com.taldedor.player.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

/**
 * Shows the loading spinner on a ShopItemAdapter row during a live-content load. start makes it
 * visible and runs its frame animation, stop hides it, and progress is passed on to
 * ProgressUtils.updateProgress.
 */
class ShopLoaderCallback implements ProgressIndicator {
    final ShopItemAdapter.ShopItemViewHolder holder;

    ShopLoaderCallback(ShopItemAdapter shopItemAdapter, ShopItemAdapter.ShopItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        // The cast on the next line requires the spinner's drawable to be an AnimationDrawable, or
        // start throws ClassCastException.
        holder.loadingView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) holder.loadingView.getDrawable()).start();
    }

    @Override
    public void stop() {
        // Hiding the view stops the spinner from being drawn, but the frame animation itself is
        // not stopped here.
        holder.loadingView.setVisibility(View.GONE);
    }
}
