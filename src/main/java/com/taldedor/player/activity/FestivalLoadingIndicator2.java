/*
 * Loading indicator for FestivalVoteActivity built on its imgLoading image: start shows the image
 * and runs its frame animation, stop hides it, and progress updates go through ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class FestivalLoadingIndicator2 implements ProgressIndicator {
    final FestivalVoteActivity activity;
    ImageView loadingView;

    FestivalLoadingIndicator2(FestivalVoteActivity festivalVoteActivity) {
        this.activity = festivalVoteActivity;
        // The view is looked up once here, so the activity's layout must already contain
        // imgLoading when this is built.
        this.loadingView = (ImageView) festivalVoteActivity.findViewById(R.id.imgLoading);
    }

    @Override
    public void setProgress(double d) {
        ProgressUtils.updateProgress(this, d);
    }

    @Override
    public void start() {
        // The image's drawable must be an AnimationDrawable, or the cast on the next line throws
        // ClassCastException.
        this.loadingView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.loadingView.getDrawable()).start();
    }

    @Override
    public void stop() {
        this.loadingView.setVisibility(View.GONE);
    }
}
