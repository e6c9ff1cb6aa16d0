package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.PostStatusDialog;
import com.taldedor.player.data_access.structure.Post;

/**
 * Opens a status dialog built from the post's state name and state, using the adapter's context.
 */
class PostInfoClickListener2 implements View.OnClickListener {

    private final PostAdapter adapter;
    private final Post post;

    PostInfoClickListener2(PostAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        PostStatusDialog postStatusDialog = new PostStatusDialog(adapter.context, post.getStateName(), post.getState());
        postStatusDialog.show();
    }
}
