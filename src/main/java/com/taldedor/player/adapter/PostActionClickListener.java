package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.Post;

/**
 * Forwards a click on a post's take-for-review button to PostAdapter.takePost with the bound post.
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
        this.owner.takePost(this.post);
    }
}
