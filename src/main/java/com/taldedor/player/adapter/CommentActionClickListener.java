/*
 * Holds the adapter and comment captured at bind time, and on click passes both to the static
 * CommentAdapter.openUserProfile.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.PostComment;

/**
 * Same target as CommentUserClickListener: both open the comment's user through openUserProfile.
 */
class CommentActionClickListener implements View.OnClickListener {
    final CommentAdapter owner;
    /**
     * Comment from the time the row was bound; a row bound to a different comment needs a new
     * listener.
     */
    final PostComment comment;

    CommentActionClickListener(CommentAdapter commentAdapter, PostComment postComment) {
        this.owner = commentAdapter;
        this.comment = postComment;
    }

    @Override
    public void onClick(View view) {
        CommentAdapter.openUserProfile(this.owner, this.comment);
    }
}
