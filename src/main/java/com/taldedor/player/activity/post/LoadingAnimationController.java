/*
 * Shows a ShopFragment's loadingImage and starts its frame animation on start, and hides it on
 * stop; both do nothing while the image is null. Progress values are passed on to ProgressUtils.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class LoadingAnimationController implements ProgressIndicator {
    final com.taldedor.player.activity.post.ShopFragment panel;

    LoadingAnimationController(com.taldedor.player.activity.post.ShopFragment shopFragment) {
        super();
        this.panel = shopFragment;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        if(this.panel.loadingImage != null) {
            this.panel.loadingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable)this.panel.loadingImage.getBackground()).start();
        }
    }

    @Override
    public void stop() {
        if(this.panel.loadingImage != null) {
            this.panel.loadingImage.setVisibility(View.GONE);
        }
    }
}
