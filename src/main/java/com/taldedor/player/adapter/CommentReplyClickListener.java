/*
 * On click, sets the captured comment as the reply target of PostCommentsActivity. The adapter's
 * context must be that activity, or the cast throws ClassCastException.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.PostCommentsActivity;
import com.taldedor.player.data_access.structure.PostComment;

class CommentReplyClickListener implements View.OnClickListener {
    final CommentAdapter owner;
    final PostComment comment;

    CommentReplyClickListener(CommentAdapter commentAdapter, PostComment postComment) {
        this.owner = commentAdapter;
        this.comment = postComment;
    }

    @Override
    public void onClick(View view) {
        ((PostCommentsActivity) this.owner.context).setReplyTarget(this.comment);
    }
}
