/*
 * Toggles the like on a post from a comment row. The like image is disabled first to block repeat
 * taps. The adapter then likes the post unless its like value is already 1, in which case it
 * unlikes it.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.Post;

class PostActionClickListener4 implements View.OnClickListener {

    final PostAdapter adapter;
    final CommentViewHolder holder;
    final Post post;

    PostActionClickListener4(PostAdapter postAdapter, CommentViewHolder viewHolder, Post clickedPost) {
        adapter = postAdapter;
        holder = viewHolder;
        post = clickedPost;
    }

    @Override
    public void onClick(View view) {
        holder.likeImage.setEnabled(false);
        if (post.getLikeValue() != 1) {
            adapter.likePost(post, 1, holder);
        } else if (post.getLikeValue() == 1) {
            adapter.unlikePost(post, holder);
        }
    }
}
