/*
 * Progress indicator for the news-subjects location buttons. start shows both circular waiting
 * views and disables the get and update location buttons, and stop reverses all four changes.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class LoadingIndicatorListener2 implements ProgressIndicator {
    final NewsSubjectsFragment outer;

    LoadingIndicatorListener2(NewsSubjectsFragment fragment) {
        outer = fragment;
    }

    @Override
    public void setProgress(double progress) {
        // Progress values are forwarded to ProgressUtils together with this indicator.
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {

        outer.circularWaiting.setVisibility(View.VISIBLE);
        outer.circularWaitingUpdate.setVisibility(View.VISIBLE);
        // Both buttons stay disabled until stop runs, so each start needs a matching stop.
        outer.btnGetLocation.setEnabled(false);
        outer.btnUpdateLocation.setEnabled(false);
    }

    @Override
    public void stop() {

        outer.circularWaiting.setVisibility(View.GONE);
        outer.circularWaitingUpdate.setVisibility(View.GONE);
        outer.btnGetLocation.setEnabled(true);
        outer.btnUpdateLocation.setEnabled(true);
    }
}
