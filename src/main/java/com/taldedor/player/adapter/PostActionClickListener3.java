/*
 * Menu entry handler for one post. On click it asks the PostAdapter to share the post, then
 * dismisses the MoreDialog holding the entry.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.data_access.structure.Post;

class PostActionClickListener3 implements View.OnClickListener {
    final PostAdapter owner;
    final Post post;
    final MoreDialog dialog;

    PostActionClickListener3(PostAdapter postAdapter, Post post, MoreDialog moreDialog) {
        this.owner = postAdapter;
        this.post = post;
        this.dialog = moreDialog;
    }

    @Override
    public void onClick(View v) {
        // Sharing starts before the dismissal, so the dialog is still open while sharePost runs.
        this.owner.sharePost(this.post);
        this.dialog.dismiss();
    }
}
