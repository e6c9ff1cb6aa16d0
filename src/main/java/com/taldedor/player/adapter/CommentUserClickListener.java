package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.PostComment;

/**
 * Opens the comment's user through CommentAdapter.openUserProfile when the commenter view is
 * clicked.
 */
class CommentUserClickListener implements View.OnClickListener {
    final CommentAdapter owner;
    final PostComment comment;

    CommentUserClickListener(CommentAdapter commentAdapter, PostComment postComment) {
        this.owner = commentAdapter;
        this.comment = postComment;
    }

    @Override
    public void onClick(View view) {
        CommentAdapter.openUserProfile(this.owner, this.comment);
    }
}
