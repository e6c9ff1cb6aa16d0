/*
 * Glide target that puts a loaded bitmap into the post holder's main image, and on failure either
 * keeps the picture already shown or swaps in the error layout.
 */
package com.taldedor.player.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

class AvatarImageTarget extends ViewTarget<ImageView, Bitmap> {
    final PostViewHolder holder;
    AvatarImageTarget(PostAdapter adapter, ImageView view, PostViewHolder holder) {
        super(view);
        this.holder = holder;
    }
    /**
     * The bitmap goes to holder.mainImage rather than the target's own view, so the holder decides
     * where the result lands.
     */
    @Override public void onResourceReady(Bitmap resource, GlideAnimation anim) {
        holder.mainImage.setImageBitmap(resource);
    }
    @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // An image that is already displayed is kept as it is. The image is hidden and the error
        // layout shown only when nothing is displayed. The reload button becomes visible in both
        // cases.
        if (holder.mainImage.getDrawable() != null) {
            holder.mainImage.setImageDrawable(holder.mainImage.getDrawable());
        } else {
            holder.mainImage.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);
        }
        holder.reloadButton.setVisibility(View.VISIBLE);
    }
}
