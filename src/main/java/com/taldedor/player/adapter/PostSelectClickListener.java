/*
 * Handles a click on a post's menu entry. It passes the post, its row position and its holder to
 * the owning PostAdapter's delete dialog, then closes the MoreDialog it came from.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.data_access.structure.Post;

class PostSelectClickListener implements View.OnClickListener {
    final PostAdapter owner;
    /**
     * The position is fixed when the listener is built and is not looked up again at click time.
     */
    final int position;
    final Post post;
    final PostViewHolder holder;
    final MoreDialog dialog;

    PostSelectClickListener(PostAdapter postAdapter, int position, Post post, PostViewHolder holder, MoreDialog moreDialog) {
        this.owner = postAdapter;
        this.position = position;
        this.post = post;
        this.holder = holder;
        this.dialog = moreDialog;
    }

    @Override
    public void onClick(View v) {
        // Passes the position and holder captured when the menu was built, then closes the menu
        // dialog.
        this.owner.showDeletePostDialog(this.position, this.post, this.holder);
        this.dialog.dismiss();
    }
}
