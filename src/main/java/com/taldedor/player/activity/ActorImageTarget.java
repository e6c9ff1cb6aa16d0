/*
 * Shows a loaded bitmap in a cast entry's image view and swaps in a stock actor icon when loading
 * fails. Glide tracks the first view passed to the constructor, while both callbacks draw only
 * into the second.
 */
package com.taldedor.player.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import ir.mehr.app.R;

/** An image target for showing an actor's cover in a cast view. */
class ActorImageTarget extends ViewTarget<ImageView, Bitmap> {

    private final ImageView imageView;

    ActorImageTarget(ShopContentDetailActivity activity, ImageView imageView, ImageView view) {
        super(imageView);
        this.imageView = view;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Clears any placeholder background so that only the fallback icon shows.
        imageView.setBackgroundResource(0);
        imageView.setImageResource(R.drawable.ic_actor);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        imageView.setImageBitmap(resource);
    }
}
