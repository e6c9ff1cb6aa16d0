/*
 * On click, hands the post captured at construction to PostAdapter.openReviewCondition, so the
 * adapter decides what a review tap does.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.Post;

class PostClickListener3 implements View.OnClickListener {

    private final PostAdapter adapter;
    private final Post post;

    PostClickListener3(PostAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        adapter.openReviewCondition(post);
    }
}
