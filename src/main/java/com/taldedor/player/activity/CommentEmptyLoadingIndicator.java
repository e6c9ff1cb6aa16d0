/*
 * Progress indicator for the comment screen that shows nothing: start and stop do no work, and
 * progress values are passed on to ProgressUtils.
 */
package com.taldedor.player.activity;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class CommentEmptyLoadingIndicator implements ProgressIndicator {
    /**
     * The activity argument is not stored.
     */
    CommentEmptyLoadingIndicator(CommentActivity commentActivity) {
    }

    @Override
    public void setProgress(double d) {
        ProgressUtils.updateProgress(this, d);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
