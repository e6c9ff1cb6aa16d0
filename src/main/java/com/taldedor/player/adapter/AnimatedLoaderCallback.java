/*
 * Drives the loading icon of a post row as a progress indicator. start shows the icon and runs its
 * frame animation, stop plays a fade-out and hides it, and progress values are passed on to
 * ProgressUtils.updateProgress with this indicator.
 */
package com.taldedor.player.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class AnimatedLoaderCallback implements ProgressIndicator {
    final PostViewHolder screen;

    AnimatedLoaderCallback(PostAdapter postAdapter, PostViewHolder screen) {
        this.screen = screen;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        // The cast on the next line requires loadingIcon's drawable to be an AnimationDrawable;
        // any other drawable makes start throw ClassCastException.
        screen.loadingIcon.setVisibility(View.VISIBLE);
        ((AnimationDrawable) screen.loadingIcon.getDrawable()).start();
    }

    @Override
    public void stop() {
        Animation anim = AnimationUtils.loadAnimation(PlayerApp.getAppContext().getApplicationContext(), R.anim.fade_out);
        screen.loadingIcon.startAnimation(anim);
        // Hiding right after startAnimation still lets the fade be seen, because a parent keeps
        // drawing a child with a running animation while it turns GONE.
        screen.loadingIcon.setVisibility(View.GONE);
    }
}
