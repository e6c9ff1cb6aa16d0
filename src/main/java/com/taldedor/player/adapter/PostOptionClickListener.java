/*
 * Menu entry handler for one post. On click it has the PostAdapter open the editor for that post,
 * then dismisses the MoreDialog holding the entry.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.data_access.structure.Post;

class PostOptionClickListener implements View.OnClickListener {
    final PostAdapter owner;
    final Post post;
    final MoreDialog dialog;

    PostOptionClickListener(PostAdapter postAdapter, Post post, MoreDialog moreDialog) {
        this.owner = postAdapter;
        this.post = post;
        this.dialog = moreDialog;
    }

    @Override
    public void onClick(View v) {
        // The editor opens first; the dialog closes after openEditor returns.
        this.owner.openEditor(this.post);
        this.dialog.dismiss();
    }
}
