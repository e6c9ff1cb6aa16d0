/*
 * Uses the imgLoadingPlay image of a ShopContentDetailActivity as a progress indicator: start
 * shows it and starts its background animation, stop hides it, and progress values go to
 * ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class LoadingAnimationCallback implements ProgressIndicator {

    final ShopContentDetailActivity activity;
    ImageView loadingView;

    LoadingAnimationCallback(ShopContentDetailActivity detailActivity) {
        activity = detailActivity;
        loadingView = (ImageView) activity.findViewById(R.id.imgLoadingPlay);
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
}

    @Override
    public void start() {
            // The cast requires the view's background to be an AnimationDrawable.
            loadingView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingView.getBackground()).start();
    }

    @Override
    public void stop() {
        loadingView.setVisibility(View.GONE);
    }
}
