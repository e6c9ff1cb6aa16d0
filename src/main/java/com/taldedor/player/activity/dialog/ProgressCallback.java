package com.taldedor.player.activity.dialog;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

/**
 * Progress reporter for CommentDialog requests: start shows a short sending toast, progress goes
 * to ProgressUtils.updateProgress, and stop does nothing. The dialog passed to the constructor is
 * not kept.
 */
class ProgressCallback implements ProgressIndicator {
    ProgressCallback(CommentDialog commentDialog) {
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        PlayerApp.showShortToastRes(R.string.sending);
    }

    @Override
    public void stop() {

    }
}
