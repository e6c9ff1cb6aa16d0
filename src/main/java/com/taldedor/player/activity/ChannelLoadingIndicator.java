/*
 * Reference-counted loading overlay for ChannelDetailActivity: overlapping start() and stop()
 * calls share one counter, so the waiting layout appears on the first start and hides only after
 * the matching last stop.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class ChannelLoadingIndicator implements ProgressIndicator {
    final ChannelDetailActivity activity;
    /**
     * Looked up lazily on the first start(); while it is still null, stop() does nothing, so a
     * stop before any start cannot hide the layout.
     */
    AnimationDrawable animation = null;
    /**
     * Example: start, start gives 2 with a single show; stop gives 1 and the layout stays visible;
     * the next stop reaches 0 and hides it.
     */
    int visibleCount = 0;

    ChannelLoadingIndicator(ChannelDetailActivity channelDetailActivity) {
        this.activity = channelDetailActivity;
    }

    @Override
    public void setProgress(double d) {
        ProgressUtils.updateProgress(this, d);
    }

    @Override
    public void start() {
        if (this.animation == null) {
            // The cast requires the image view's drawable to be an AnimationDrawable; any other
            // drawable throws ClassCastException here.
            this.animation = (AnimationDrawable) ((ImageView) this.activity.findViewById(R.id.container_image_waiting)).getDrawable();
        }
        this.visibleCount++;
        if (this.visibleCount <= 1) {
            this.animation.start();
            this.activity.waitingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stop() {
        if (this.animation != null) {
            this.visibleCount--;
            if (this.visibleCount <= 0) {
                this.animation.stop();
                this.activity.waitingLayout.startAnimation(this.activity.fadeOutAnimation);
                this.activity.waitingLayout.setVisibility(View.GONE);
            }
        }
    }
}
