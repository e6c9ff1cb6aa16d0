/*
 * Glide target for a banner row that replaces the loading animation with the fetched bitmap.
 */
package com.taldedor.player.adapter;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import ir.mehr.app.R;

class BannerImageTarget extends ViewTarget<ImageView, Bitmap> {
    /**
     * When the bitmap arrives it gets the shadow background and FIT_XY stretching. The fixed
     * screen-wide width set during binding goes back to WRAP_CONTENT.
     */
    @Override
    public void onResourceReady(Bitmap o, GlideAnimation animation) {
        Bitmap bitmap = o;
        holder.image.setBackgroundResource(R.drawable.shadow_box);
        holder.image.setImageBitmap(bitmap);
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    final BannerAdapter.BannerViewHolder holder;

    BannerImageTarget(BannerAdapter adapter, ImageView view, BannerAdapter.BannerViewHolder holder) {
        super(view);
        this.holder = holder;
    }
}
