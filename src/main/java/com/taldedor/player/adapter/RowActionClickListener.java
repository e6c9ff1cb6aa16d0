package com.taldedor.player.adapter;

import android.view.View;

class RowActionClickListener implements View.OnClickListener {
    final CommentAdapter3 owner;
    final int position;

    /**
     * Same action as RowClickListener: the captured position goes to openUserProfile, which opens the reply author's profile.
     */
    RowActionClickListener(CommentAdapter3 commentAdapter, int position) {
        this.owner = commentAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CommentAdapter3.openUserProfile(this.owner, this.position);
    }
}
