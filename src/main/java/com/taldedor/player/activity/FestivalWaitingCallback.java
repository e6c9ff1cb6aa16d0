/*
 * Progress indicator that shows the festival screen's waiting layout while work runs and fades it
 * out when done, animating the waiting image inside it. Progress values are passed on to
 * ProgressUtils.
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

class FestivalWaitingCallback implements ProgressIndicator {
    FestivalWaitingCallback(FestivalProfileActivity activity) {
        this.activity = activity;
        // Looked up once here, so this object must be created after the activity's layout
        // containing container_image_waiting is set; otherwise findViewById returns null and start
        // fails.
        waitingImage = (ImageView) activity.findViewById(R.id.container_image_waiting);
    }

    ImageView waitingImage;
    final FestivalProfileActivity activity;

    @Override
    public void setProgress(double value) {
        ProgressUtils.updateProgress(this, value);
    }

    @Override
    public void start() {
        activity.waitingLayout.setVisibility(View.VISIBLE);
        ((AnimationDrawable) waitingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        // The fade-out is started on the whole waiting layout, then the layout is set to GONE.
        Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
        activity.waitingLayout.startAnimation(anim);
        activity.waitingLayout.setVisibility(View.GONE);
    }
}
