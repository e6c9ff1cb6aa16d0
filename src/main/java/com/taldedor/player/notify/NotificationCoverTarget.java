/*
 * Glide target that finishes a message notification once its big picture has loaded. It sets the
 * bitmap as a BigPictureStyle on the builder prepared by showMessageNotification, then posts under
 * the NEW_MESSAGES id, which that method skips when a picture URL is present.
 */
package com.taldedor.player.notify;

import android.app.NotificationManager;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class NotificationCoverTarget extends SimpleTarget<Bitmap>
{
    final NotificationCompat.Builder builder;
    final NotificationManager manager;

    NotificationCoverTarget(NotificationCompat.Builder builder, NotificationManager manager)
    {
        // Integer.MIN_VALUE for both sizes requests the image at its original size.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.builder = builder;
        this.manager = manager;
    }

    @Override
    public void onResourceReady(Bitmap coverBitmap, GlideAnimation<? super Bitmap> glideAnimation)
    {
        NotificationCompat.BigPictureStyle picStyle = new NotificationCompat.BigPictureStyle();
        picStyle.bigPicture(coverBitmap);
        builder.setStyle(picStyle);
        manager.notify(NotificationId.NEW_MESSAGES.getId(), builder.build());
    }
}
