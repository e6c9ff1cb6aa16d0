/*
 * Receives a full-size cover bitmap and sets it as the media player view's default artwork,
 * reaching the activity through the holder it was made with.
 */
package com.taldedor.player.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/** An image target to display cover image inside the media player. */
class PlayerArtworkHolderTarget extends SimpleTarget<Bitmap> {

    private final ShopContentLoadListener holder;

    PlayerArtworkHolderTarget(ShopContentLoadListener holder) {
        // SIZE_ORIGINAL asks Glide for the bitmap at its own dimensions rather than at a view's
        // size.
        super(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        this.holder = holder;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        // If the player view is null, the bitmap is dropped.
        if (null != holder.activity.playerView) {
            holder.activity.playerView.setDefaultArtwork(new BitmapDrawable(holder.activity.getResources(), bitmap));
            holder.activity.playerView.setUseArtwork(true);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        holder.activity.playerView.setUseArtwork(true);
    }
}
