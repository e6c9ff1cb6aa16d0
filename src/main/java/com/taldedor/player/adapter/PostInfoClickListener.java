/*
 * On click, builds and shows a new PostStatusDialog from the adapter's context and the bound
 * post's state name and state. Nothing is kept between clicks.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.PostStatusDialog;
import com.taldedor.player.data_access.structure.Post;

class PostInfoClickListener implements View.OnClickListener {
    final PostAdapter owner;
    final Post post;

    PostInfoClickListener(PostAdapter postAdapter, Post post2) {
        this.owner = postAdapter;
        this.post = post2;
    }

    @Override
    public void onClick(View view) {
        new PostStatusDialog(this.owner.context, this.post.getStateName(), this.post.getState()).show();
    }
}
