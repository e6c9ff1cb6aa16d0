/*
 * Receives a full-size cover bitmap for the media player screen and installs it as the player
 * view's default artwork, with artwork display turned on.
 */
package com.taldedor.player.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/** An artwork target for placing book cover image on media player. */
class PlayerArtworkTarget extends SimpleTarget<Bitmap> {

    private final MediaPlayerActivity activity;

    PlayerArtworkTarget(MediaPlayerActivity activity) {
        super(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        // A null player view means the bitmap is discarded.
        if (null != activity.playerView) {
            activity.playerView.setDefaultArtwork(new BitmapDrawable(activity.getResources(), bitmap));
            activity.playerView.setUseArtwork(true);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // On failure, artwork stays enabled, so the player keeps whatever default artwork it
        // already had.
        activity.playerView.setUseArtwork(true);
    }
}
