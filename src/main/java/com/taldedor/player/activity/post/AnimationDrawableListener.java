/*
 * Progress indicator for a ShopProductFragment. On start it shows the fragment's loading image and
 * runs that image's frame animation, and on stop it hides the image. Percentage updates go through
 * ProgressUtils.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class AnimationDrawableListener implements ProgressIndicator {
    final ShopProductFragment owner;

    AnimationDrawableListener(ShopProductFragment t) {
        owner = t;
    }

    @Override public void setProgress(double percent) {
        ProgressUtils.updateProgress(this, percent);
    }

    @Override public void start() {
        owner.loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable)owner.loadingImage.getBackground()).start();
    }

    @Override public void stop() {
        owner.loadingImage.setVisibility(View.GONE);
    }
}
