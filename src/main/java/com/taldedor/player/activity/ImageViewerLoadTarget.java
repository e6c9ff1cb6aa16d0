/*
 * First stage of a two-step image load: it receives a quick bitmap, shows it, and then starts the
 * full load into the target handed in at construction.
 */
package com.taldedor.player.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

class ImageViewerLoadTarget extends SimpleTarget<Bitmap> {
    final ImageViewerActivity activity;
    final Target<Bitmap> target;

    ImageViewerLoadTarget(ImageViewerActivity imageViewerActivity, Target<Bitmap> target) {
        // Integer.MIN_VALUE for both sides is Glide's original-size value, so the bitmap is not
        // scaled to the view.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.activity = imageViewerActivity;
        this.target = target;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
        Bitmap bitmap = resource;
        // Skipped once the activity is finishing, so no view is touched and no full load starts.
        if (!this.activity.isFinishing()) {
            this.activity.imageView.setImageBitmap(bitmap);
            // Shows the preview first, then loads the full image into the given target
            this.activity.imageView.postDelayed(() -> Glide.with(this.activity.getBaseContext()).load(this.activity.url).asBitmap().into(this.target), 300);
        }
    }

    /**
     * A failed first load leaves the view as it was and never starts the full load.
     */
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }
}
