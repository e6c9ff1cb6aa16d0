/*
 * Drives the loading view of a SpecialContentViewHolder as a ProgressIndicator. Start shows the
 * view and runs its frame animation, stop hides it, and progress values are handed to
 * ProgressUtils along with this object.
 */
package com.taldedor.player.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class AnimationCallback implements ProgressIndicator {
    final SpecialContentViewHolder target;

    /**
     * The adapter argument is not kept; only the holder is stored.
     */
    AnimationCallback(ShopListAdapter context, SpecialContentViewHolder target) {
        this.target = target;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        // The next line's cast requires the loading view's background to be an AnimationDrawable.
        this.target.loading.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.target.loading.getBackground()).start();
    }

    @Override
    public void stop() {
        this.target.loading.setVisibility(View.GONE);
    }
}
