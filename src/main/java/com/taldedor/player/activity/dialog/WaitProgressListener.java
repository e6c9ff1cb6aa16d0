/*
 * Progress indicator for FilterDialog's filter request. It shows waitImage and starts its
 * background AnimationDrawable, then hides it on stop. It does nothing while waitImage is null,
 * and within FilterDialog that field is assigned only by the dialog's own start(). It does not
 * rebuild filter rows; FilterLoadCallback does that on success.
 */
package com.taldedor.player.activity.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class WaitProgressListener implements ProgressIndicator {
    final FilterDialog filterDialog;

    WaitProgressListener(FilterDialog fd) {
        filterDialog = fd;
    }

    @Override
    public void start() {
        if (filterDialog.waitImage != null) {
            filterDialog.waitImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) filterDialog.waitImage.getBackground()).start();
        }
    }

    @Override
    public void stop() {
        if (filterDialog.waitImage != null) {
            filterDialog.waitImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }
}
