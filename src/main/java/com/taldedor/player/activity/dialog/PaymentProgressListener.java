/*
 * Progress indicator for AbuseDialog. While a request runs it shows the dialog's iconView and
 * starts its background AnimationDrawable, and it hides the view on stop. It does nothing while
 * iconView is null, and setProgress is passed on to ProgressUtils.
 */
package com.taldedor.player.activity.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class PaymentProgressListener implements ProgressIndicator {
    final AbuseDialog dialog;

    PaymentProgressListener(AbuseDialog ad) {
        dialog = ad;
    }

    @Override
    public void start() {
        if (dialog.iconView != null) {
            dialog.iconView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) dialog.iconView.getBackground()).start();
        }
    }

    @Override
    public void stop() {
        if (dialog.iconView != null) {
            dialog.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }
}
