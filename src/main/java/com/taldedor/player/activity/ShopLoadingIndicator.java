/*
 * Drives the loading image of the shop content screen during a request: start shows the image and
 * runs its frame animation, stop hides it, and progress values are passed to ProgressUtils. The
 * image view is looked up on first use and cached in the activity's imageView field, which start
 * and stop share.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class ShopLoadingIndicator implements ProgressIndicator {
    final ShopContentDetailActivity activity;

    ShopLoadingIndicator(ShopContentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        if (activity.imageView == null) {
            activity.imageView = (ImageView) activity.findViewById(R.id.imgLoading);
        }
        // The image's background has to be an AnimationDrawable, or the cast on the following line
        // throws ClassCastException.
        activity.imageView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) activity.imageView.getBackground()).start();
    }

    @Override
    public void stop() {
        if (activity.imageView == null) {
            activity.imageView = (ImageView) activity.findViewById(R.id.imgLoading);
        }
        activity.imageView.setVisibility(View.GONE);
    }
}
