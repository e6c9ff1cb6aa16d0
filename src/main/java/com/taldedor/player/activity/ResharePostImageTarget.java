/*
 * Glide target that puts the loaded bitmap into the reshare activity's postImage. On a failed
 * load, an image that is already shown is set again; when there is none, postImage is hidden and
 * then shown, so it ends up visible.
 */
package com.taldedor.player.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

class ResharePostImageTarget extends ViewTarget<ImageView, Bitmap> {
    final ResharePostActivity activity;

    @Override
    public void onResourceReady(Bitmap o, GlideAnimation glideAnimation) {
        Bitmap bmp = o;
        // The bitmap goes to activity.postImage rather than through the view given to the
        // constructor.
        activity.postImage.setImageBitmap(bmp);
    }

    ResharePostImageTarget(ResharePostActivity activity, ImageView imageView) {
        super(imageView);
        this.activity = activity;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (activity.postImage.getDrawable() != null)
            activity.postImage.setImageDrawable(activity.postImage.getDrawable());
        else {
            // Visibility goes GONE and then VISIBLE, so the final state is visible.
            activity.postImage.setVisibility(View.GONE);
            activity.postImage.setVisibility(View.VISIBLE);
        }

    }
}
