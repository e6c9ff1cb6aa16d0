package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.Post;

/**
 * Forwards a click on a post's action view to PostAdapter.onPostActionClick with the bound post.
 */
class PostActionClickListener implements View.OnClickListener {
    final PostAdapter owner;
    final Post post;

    PostActionClickListener(PostAdapter postAdapter, Post post2) {
        this.owner = postAdapter;
        this.post = post2;
    }

    @Override
    public void onClick(View view) {
        PostAdapter.onPostActionClick(this.owner, this.post);
    }
}
