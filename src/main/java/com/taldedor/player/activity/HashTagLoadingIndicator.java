/*
 * Shows and hides HashTagActivity's waiting layout as a ProgressIndicator, while running the frame
 * animation of the waiting image. Numeric progress is passed to ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class HashTagLoadingIndicator implements ProgressIndicator {
    ImageView loadingImage;
    final HashTagActivity activity;

    HashTagLoadingIndicator(HashTagActivity activity) {
        this.activity = activity;
        // Looked up once here, so the activity's content view must already be set when this
        // indicator is built.
        this.loadingImage = (ImageView) this.activity.findViewById(R.id.container_image_waiting);
    }

    @Override
    public void setProgress(double value) {
        ProgressUtils.updateProgress(this, value);
    }

    @Override
    public void start() {
        // Requires the waiting image's drawable to be an AnimationDrawable.
        this.activity.waitingLayout.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        // The whole waiting layout fades, and it is set to GONE at once.
        Animation anim = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.fade_out);
        this.activity.waitingLayout.startAnimation(anim);
        this.activity.waitingLayout.setVisibility(View.GONE);
    }
}
