/*
 * Progress indicator for TermsDialog's terms fetch: it shows the dialog's loading image and starts
 * its frame animation, hides the image on stop, and forwards progress values to ProgressUtils.
 */
package com.taldedor.player.activity.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class LoadingAnimator implements ProgressIndicator
{
    final TermsDialog owner;
    ImageView loadingView;

    LoadingAnimator(TermsDialog owner)
    {
        this.owner = owner;
        // Looks the view up at construction, so the object must be built after setContentView.
        this.loadingView = ((ImageView)owner.findViewById(R.id.imgLoading));
    }

    @Override
    public void setProgress(double progress)
    {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start()
    {
        this.loadingView.setVisibility(View.VISIBLE);
        ((AnimationDrawable)this.loadingView.getDrawable()).start();
    }

    @Override
    public void stop()
    {
        this.loadingView.setVisibility(View.GONE);
    }
}
