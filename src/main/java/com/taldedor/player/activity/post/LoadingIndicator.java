/*
 * Progress indicator that plays the host fragment's animated loading image while subjects load,
 * and fades it out when loading ends.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class LoadingIndicator implements ProgressIndicator {
    final NewsSubjectsFragment host;

    LoadingIndicator(NewsSubjectsFragment host) {
        this.host = host;
    }

    @Override
    public void setProgress(double progress) {
        // Progress values are handed to ProgressUtils together with this indicator.
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        // The image is made visible before its drawable starts; the cast requires that drawable to
        // be an AnimationDrawable.
        this.host.imgLoadingGetSubjects.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.host.imgLoadingGetSubjects.getDrawable()).start();
    }

    @Override
    public void stop() {
        // The fade-out animation starts first, then the image becomes INVISIBLE and keeps its
        // layout space.
        this.host.imgLoadingGetSubjects.startAnimation(this.host.fadeoutAnim);
        this.host.imgLoadingGetSubjects.setVisibility(View.INVISIBLE);
    }
}
