/*
 * On click, opens a PostStatusDialog on the adapter's context with the post's state name and
 * state, the same dialog PostInfoClickListener shows.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.PostStatusDialog;
import com.taldedor.player.data_access.structure.Post;

class PostDialogClickListener implements View.OnClickListener {
    final PostAdapter owner;
    final Post post;

    PostDialogClickListener(PostAdapter postAdapter, Post post2) {
        this.owner = postAdapter;
        this.post = post2;
    }

    @Override
    public void onClick(View view) {
        new PostStatusDialog(this.owner.context, this.post.getStateName(), this.post.getState()).show();
    }
}
