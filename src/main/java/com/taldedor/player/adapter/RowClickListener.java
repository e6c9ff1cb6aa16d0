/*
 * Click handler that passes the adapter and the captured position to the static
 * CommentAdapter3.openUserProfile on each click.
 */
package com.taldedor.player.adapter;

import android.view.View;

class RowClickListener implements View.OnClickListener {
    final CommentAdapter3 owner;
    final int position;

    RowClickListener(CommentAdapter3 commentAdapter, int position) {
        this.owner = commentAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CommentAdapter3.openUserProfile(this.owner, this.position);
    }
}
