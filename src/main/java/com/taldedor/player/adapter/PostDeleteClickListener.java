/*
 * Menu action that asks PostAdapter to show its more dialog for the chosen post, then dismisses
 * the menu dialog the tap came from.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.data_access.structure.Post;

class PostDeleteClickListener implements View.OnClickListener {

    final PostAdapter owner;
    final Post post;
    final MoreDialog dialog;

    PostDeleteClickListener(PostAdapter owner, Post post, MoreDialog dialog) {
        this.owner = owner;
        this.post = post;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.showMoreDialog(post);
        dialog.dismiss();
    }
}
