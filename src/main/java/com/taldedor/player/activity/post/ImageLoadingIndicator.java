/*
 * Drives the animated loading image of a LocalProductInfoFragment as a ProgressIndicator: start
 * shows the image and runs its frame animation, stop hides it, and numeric progress is handed to
 * ProgressUtils.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class ImageLoadingIndicator implements ProgressIndicator
{
    ImageView loadingImage;
    final LocalProductInfoFragment owner;

    ImageLoadingIndicator(LocalProductInfoFragment paramLocalProductInfoFragment)
    {
        owner = paramLocalProductInfoFragment;
        // The image is looked up once, so the fragment's rootView must already be inflated when
        // this indicator is built.
        loadingImage = (ImageView) owner.rootView.findViewById(R.id.imgLoading);
    }

    @Override
    public void setProgress(double progress)
    {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start()
    {
        loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable)loadingImage.getDrawable()).start();
    }

    @Override
    public void stop()
    {
        loadingImage.setVisibility(View.GONE);
    }
}
