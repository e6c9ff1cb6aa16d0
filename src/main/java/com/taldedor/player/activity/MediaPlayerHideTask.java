/*
 * Acts only while controls are flagged visible and the product is either null or not Music. It
 * clears the flag first and then calls setControlsVisible(true).
 */
package com.taldedor.player.activity;

import com.taldedor.player.data_access.structure.ContentType;

class MediaPlayerHideTask implements Runnable
{
    final MediaPlayerActivity activity;

    MediaPlayerHideTask(MediaPlayerActivity mediaPlayerActivity)
    {
        this.activity = mediaPlayerActivity;
    }

    @Override
    public void run()
    {
        if ((this.activity.controlsVisible) && ((activity.product == null) || (activity.product.getContentType() != ContentType.Music)))
        {
            this.activity.controlsVisible = false;
            this.activity.setControlsVisible(true);
        }
    }
}
