/*
 * Shows a busy state in a PaymentGatesDialog. start disables OK and runs the frame animation set
 * as the page-loading image's background, and stop hides the image. stop leaves OK disabled, and
 * PaymentGateCallback turns it back on.
 */
package com.taldedor.player.activity.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class LoadingIndicator implements ProgressIndicator {

    LoadingIndicator(PaymentGatesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        dialog.okButton.setEnabled(false);
        // start must precede stop, which uses the view found here.
        loadingImage = (ImageView) dialog.findViewById(R.id.imgPageLoading);
        loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingImage.getBackground()).start();
    }

    @Override
    public void stop() {
        loadingImage.setVisibility(View.GONE);
    }

    private final PaymentGatesDialog dialog;
    ImageView loadingImage;
}
