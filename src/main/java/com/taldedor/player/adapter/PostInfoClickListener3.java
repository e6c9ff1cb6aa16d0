/*
 * On click, opens a status dialog in the adapter's context, showing the captured post's state name
 * and state code as read at click time.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.PostStatusDialog;
import com.taldedor.player.data_access.structure.Post;

class PostInfoClickListener3 implements View.OnClickListener {
    final Post post;
    final PostAdapter owner;

    PostInfoClickListener3(PostAdapter adapter, Post post) {
        this.post = post;
        this.owner = adapter;
    }

    @Override
    public void onClick(View view) {
        new PostStatusDialog(this.owner.context, this.post.getStateName(), this.post.getState()).show();
    }
}
