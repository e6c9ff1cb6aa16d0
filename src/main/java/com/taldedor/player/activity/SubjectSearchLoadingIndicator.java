/*
 * Loading indicator for SubjectSearchActivity built on its imgLoading image. Start shows the image
 * and runs its frame animation, stop starts a fade-out animation and hides the view, and progress
 * updates go through ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class SubjectSearchLoadingIndicator implements ProgressIndicator {
    final SubjectSearchActivity activity;
    ImageView loadingView;

    SubjectSearchLoadingIndicator(SubjectSearchActivity subjectSearchActivity) {
        this.activity = subjectSearchActivity;
        // The view is looked up once at construction, so the activity's layout must already be
        // set.
        this.loadingView = (ImageView) subjectSearchActivity.findViewById(R.id.imgLoading);
    }

    @Override
    public void setProgress(double d) {
        ProgressUtils.updateProgress(this, d);
    }

    @Override
    public void start() {
        // The image's drawable must be an AnimationDrawable, or the following cast throws
        // ClassCastException.
        this.loadingView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.loadingView.getDrawable()).start();
    }

    @Override
    public void stop() {
        // The fade-out is started on the view just before its visibility is set to GONE.
        this.loadingView.startAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.fade_out));
        this.loadingView.setVisibility(View.GONE);
    }
}
