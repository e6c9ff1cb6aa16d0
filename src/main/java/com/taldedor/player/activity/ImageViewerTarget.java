/*
 * Puts the loaded bitmap into the image viewer, unless the viewer is already closing.
 */
package com.taldedor.player.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class ImageViewerTarget extends SimpleTarget<Bitmap> {
    final ImageViewerActivity activity;

    ImageViewerTarget(ImageViewerActivity imageViewerActivity) {
        // Both sizes set to Integer.MIN_VALUE ask Glide for the image at its original size.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.activity = imageViewerActivity;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
        Bitmap bitmap = resource;
        if (!this.activity.isFinishing()) {
            this.activity.imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // On failure the view's current drawable is set again, so whatever it was showing stays on
        // screen.
        if (!this.activity.isFinishing()) {
            this.activity.imageView.setImageDrawable(this.activity.imageView.getDrawable());
        }
    }
}
