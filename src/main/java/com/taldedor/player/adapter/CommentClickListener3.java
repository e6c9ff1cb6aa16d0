/*
 * Click handler bound to one reply comment. It keeps the adapter, comment and view holder passed
 * at construction, and on each click it passes the comment and holder to the adapter's
 * showMoreMenu.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.PostComment;

class CommentClickListener3 implements View.OnClickListener {
    final CommentAdapter3 owner;
    final PostComment comment;
    final ReplyCommentViewHolder holder;

    CommentClickListener3(CommentAdapter3 commentAdapter, PostComment postComment, ReplyCommentViewHolder replyCommentViewHolder) {
        this.owner = commentAdapter;
        this.comment = postComment;
        this.holder = replyCommentViewHolder;
    }

    @Override
    public void onClick(View v) {
        this.owner.showMoreMenu(this.comment, this.holder);
    }
}
