/*
 * Ties the app-wide progress UI to one activity and URL through the ProgressIndicator calls.
 * BackgroundTask calls start before its work and stop after it.
 */
package com.taldedor.player;

import android.app.Activity;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

/**
 * ProgressIndicator that shows the app progress UI for this activity and url on start, and
 * dismisses it on stop.
 */
class ActivityProgressIndicator implements ProgressIndicator {
    final Activity activity;
    final String url;

    ActivityProgressIndicator(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void setProgress(double v) {
        // Hands itself to ProgressUtils, which is therefore given the activity and URL along with
        // the value.
        ProgressUtils.updateProgress(this, v);
    }

    @Override
    public void start() {
        PlayerApp.showProgress(activity, url);
    }

    @Override
    public void stop() {
        // Dismisses through PlayerApp with no reference to this activity or URL.
        PlayerApp.dismissProgress();
    }
}
