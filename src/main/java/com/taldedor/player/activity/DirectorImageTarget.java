/*
 * Loads a bitmap for the director's picture on the content detail screen and falls back to a stock
 * director drawable on failure. Glide tracks the view passed to the constructor, while both
 * callbacks draw into the activity's main person image.
 */
package com.taldedor.player.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import ir.mehr.app.R;

/** An image target for showing a director's poster in an imageview. */
class DirectorImageTarget extends ViewTarget<ImageView, Bitmap> {

    private final ShopContentDetailActivity activity;

    DirectorImageTarget(ShopContentDetailActivity activity, ImageView imageView) {
        super(imageView);
        this.activity = activity;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Clears the background first so that only the fallback shows.
        activity.mainPersonImage.setBackgroundResource(0);
        activity.mainPersonImage.setImageResource(R.drawable.director);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        activity.mainPersonImage.setImageBitmap(resource);
    }
}
