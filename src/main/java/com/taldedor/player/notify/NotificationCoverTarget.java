package com.taldedor.player.notify;

import android.app.NotificationManager;
import android.graphics.Bitmap;

import androidx.core.app.k;
import androidx.core.app.m;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide target that adds the loaded picture to an already configured message builder and posts it.
 */
class NotificationCoverTarget extends SimpleTarget<Bitmap>
{
    final m builder;
    final NotificationManager manager;

    NotificationCoverTarget(m builder, NotificationManager manager)
    {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.builder = builder;
        this.manager = manager;
    }

    @Override
    public void onResourceReady(Bitmap coverBitmap, GlideAnimation<? super Bitmap> glideAnimation)
    {
        k picStyle = new k();
        picStyle.a(coverBitmap);
        builder.a(picStyle);
        // Same id as the text-only message path, so this replaces any earlier messages
        // notification.
        manager.notify(NotificationId.NEW_MESSAGES.getId(), builder.a());
    }
}
