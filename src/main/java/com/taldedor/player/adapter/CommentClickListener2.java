/*
 * Click handler that asks its CommentAdapter to show the menu for the comment it was built with,
 * passing along that comment's row holder. All three references are fixed at construction.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.PostComment;

class CommentClickListener2 implements View.OnClickListener {
    final CommentAdapter owner;
    final PostComment comment;
    final CommentViewHolder3 holder;

    @Override
    public void onClick(View view) {
        owner.showCommentMenu(comment, holder);
    }

    CommentClickListener2(CommentAdapter commentadapter, PostComment commentpost, CommentViewHolder3 commentviewholder3) {
        owner = commentadapter;
        comment = commentpost;
        holder = commentviewholder3;
    }
}
