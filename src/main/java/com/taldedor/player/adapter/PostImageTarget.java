/*
 * Glide target for a post grid image that writes the loaded bitmap into the holder's postImage
 * and, on failure, can swap in an error layout.
 */
package com.taldedor.player.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.data_access.structure.Post;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import ir.mehr.app.R;

class PostImageTarget extends ViewTarget<ImageView, Bitmap> {
    private final PostGridAdapter adapter;
    private final PostGridViewHolder holder;
    private final Post post;

    @Override
    public void onResourceReady(Bitmap something, GlideAnimation something2) {
        Bitmap bitmap = something;
        holder.postImage.setImageBitmap(bitmap);
    }

    PostImageTarget(PostGridAdapter adapter, ImageView view, PostGridViewHolder holder, Post post) {
        super(view);
        this.adapter = adapter;
        this.holder = holder;
        this.post = post;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // When the view already shows a drawable, such as an earlier image, that drawable stays
        // and no error is shown.
        if (holder.postImage.getDrawable() != null)
            holder.postImage.setImageDrawable(holder.postImage.getDrawable());
        else {
            holder.postImage.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);


            // A reshared post whose main post is not available gets the deleted-reshare text;
            // every other failure gets the generic loading-failed text.
            if (post.isReSharePost() && !post.isMainPostAvailable()) {
                holder.errorText.setText(adapter.context.getResources().getString(R.string.reshare_post_deleted));
            } else {
                holder.errorText.setText(adapter.context.getResources().getString(R.string.loading_failed_lbl));
            }

        }
    }
}
