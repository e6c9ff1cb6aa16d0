/*
 * Loading indicator for the profile shop: start shows loadingImage and runs the frame animation
 * held in its background, stop hides it, and both do nothing while loadingImage is null.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class ProgressViewAnimationListener implements ProgressIndicator {

    final ProfileShopFragment holder;
    ProgressViewAnimationListener(ProfileShopFragment holder) {
        this.holder = holder;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        // Here the animation is the view's background, not its image drawable, so the background
        // must be an AnimationDrawable.
        if (holder.loadingImage!= null) {
            holder.loadingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) holder.loadingImage.getBackground()).start();
        }
    }

    @Override
    public void stop() {
        if (holder.loadingImage != null) {
            holder.loadingImage.setVisibility(View.GONE);
        }
    }

}
