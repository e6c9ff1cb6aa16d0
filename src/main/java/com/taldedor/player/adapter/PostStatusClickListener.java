/*
 * Click handler that opens a PostStatusDialog with the post's state name and numeric state, both
 * read at click time.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.PostStatusDialog;
import com.taldedor.player.data_access.structure.Post;

class PostStatusClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    final Post post;

    @Override
    public void onClick(View view) {
        (new PostStatusDialog(this.adapter.context, this.post.getStateName(), this.post.getState())).show();
    }

    PostStatusClickListener(PostAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }
}
