/*
 * Progress indicator that shows and animates the imgLoading image inside the given view on start
 * and hides it on stop. Progress values go to ProgressUtils.updateProgress along with this
 * indicator.
 */
package com.taldedor.player.widget;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class LoadingIndicator implements ProgressIndicator
{
    final View  view;
    ImageView loadingImage;

    //------------------------------------------------------------------------------------------------------------------
    LoadingIndicator( ShopBandSingleViewHolder holder, View view )
    {
        super();
        this.view = view;
        // The view must contain an imgLoading child; if it does not, start and stop fail on a null
        // image.
        loadingImage = view.findViewById( R.id.imgLoading );
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setProgress( double progress )
    {
        ProgressUtils.updateProgress( this, progress );
    }

    @Override
    public void start()
    {
        // The imgLoading drawable must be an AnimationDrawable, or the cast below throws
        // ClassCastException.
        loadingImage.setVisibility( View.VISIBLE );
        ( (AnimationDrawable)loadingImage.getDrawable() ).start();
    }

    @Override
    public void stop()
    {
        loadingImage.setVisibility( View.GONE );
    }
}
