package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.Post;

/**
 * Forwards the click to PostAdapter.showStatusChangeDialog (publish) with the holder and post captured at construction.
 */
class PostClickListener4 implements View.OnClickListener {
    final CommentViewHolder holder;
    final Post post;
    final PostAdapter owner;

    PostClickListener4(PostAdapter adapter, CommentViewHolder commentViewHolder, Post post) {
        this.owner = adapter;
        this.holder = commentViewHolder;
        this.post = post;
    }

    @Override
    public void onClick(View view) {
        this.owner.showStatusChangeDialog(this.holder, this.post);
    }
}
