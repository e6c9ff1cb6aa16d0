/*
 * Shows a busy state while a RechargeDialog request runs. start disables the add-charge button and
 * plays the frame animation in the loading image, and stop re-enables the button and hides the
 * image.
 */
package com.taldedor.player.activity.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class ButtonLoadingIndicator implements ProgressIndicator {

    ButtonLoadingIndicator(RechargeDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        owner.addChargeButton.setEnabled(false);
        // The view is looked up on each start, and stop relies on it, so start must run first. The
        // image's source drawable must be an AnimationDrawable or the cast below throws.
        loadingImage = (ImageView) owner.findViewById(R.id.imgLoading);
        loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
    }

    @Override
    public void stop() {
        owner.addChargeButton.setEnabled(true);
        loadingImage.setVisibility(View.GONE);
    }

    private final RechargeDialog owner;
    ImageView loadingImage;
}
