/*
 * Shows the loading animation in the row's imgLoading view: start makes it visible and starts its
 * AnimationDrawable background, stop hides it, and progress values go to ProgressUtils.
 */
package com.taldedor.player.widget;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class LoadingIndicator2 implements ProgressIndicator
{
    final View view;
    ImageView imageView;

    LoadingIndicator2(ShopAdvertisementHolder holder, View itemView)
    {
        this.view = itemView;
        imageView = view.findViewById(R.id.imgLoading);
    }

    @Override
    public void setProgress(double progress)
    {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start()
    {
        // The background must be an AnimationDrawable, or the cast below throws.
        imageView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) imageView.getBackground()).start();
    }

    @Override
    public void stop()
    {
        imageView.setVisibility(View.GONE);
    }
}
