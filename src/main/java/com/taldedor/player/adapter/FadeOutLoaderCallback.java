/*
 * Swaps a post row's play icon for a waiting icon while something loads. start shows the waiting
 * icon and hides play, and stop fades the waiting icon out and schedules ShowViewRunnable to bring
 * play back. Progress values are passed on to ProgressUtils.updateProgress.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class FadeOutLoaderCallback implements ProgressIndicator {
    final PostViewHolder screen;

    FadeOutLoaderCallback(PostAdapter postAdapter, PostViewHolder screen) {
        this.screen = screen;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        screen.waitingIcon.setVisibility(View.VISIBLE);
        screen.playIcon.setVisibility(View.GONE);
    }

    @Override
    public void stop() {

        Animation anim = AnimationUtils.loadAnimation(PlayerApp.getAppContext().getApplicationContext(), R.anim.fade_out);
        screen.waitingIcon.startAnimation(anim);
        screen.waitingIcon.setVisibility(View.GONE);
        // Play reappears 3000 ms after stop, queued on the play icon's own view so
        // ShowViewRunnable runs on the UI thread.
        screen.playIcon.postDelayed(new ShowViewRunnable(this), 3000);

    }
}
