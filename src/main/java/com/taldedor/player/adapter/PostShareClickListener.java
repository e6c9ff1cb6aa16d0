package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.data_access.structure.Post;

/**
 * Menu action that shows the post's review detail through PostAdapter.showMessageDialog and then closes the menu dialog.
 */
class PostShareClickListener implements View.OnClickListener {

    final PostAdapter owner;
    final Post post;
    final MoreDialog dialog;

    PostShareClickListener(PostAdapter owner, Post post, MoreDialog dialog) {
        this.owner = owner;
        this.post = post;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.showMessageDialog(post.getChatId(), post.getPostId(), post.getState());
        dialog.dismiss();
    }
}
