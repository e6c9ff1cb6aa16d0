/*
 * Glide target that does not put the decoded bitmap on the view itself. It passes the bitmap, the
 * context, the image view and the cache key to ShopAdvertisementHolder.loadBitmapAsync.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

class BitmapViewTarget extends ViewTarget<ImageView, Bitmap>
{
    final ShopAdvertisementHolder cache;
    final Context context;
    final ImageView imageView;
    final String key;

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation)
    {
        Bitmap resourceBitmap = resource;
        cache.loadBitmapAsync(context, resourceBitmap, imageView, key);
    }

    /**
     * view is the view Glide tracks and sizes the request against, and imageView is the one passed
     * on to loadBitmapAsync.
     */
    BitmapViewTarget(ShopAdvertisementHolder shopAdvertisementHolder, ImageView view, Context context, ImageView imageView, String key)
    {
        super(view);
        this.cache = shopAdvertisementHolder;
        this.context = context;
        this.imageView = imageView;
        this.key = key;
    }
}
