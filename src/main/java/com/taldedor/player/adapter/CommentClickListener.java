/*
 * Handles the send-comment click for a post. An empty comment box only shows a short toast;
 * otherwise the post and its row holder go to PostAdapter.loadComments.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

class CommentClickListener implements View.OnClickListener {
    final PostAdapter owner;
    final CommentViewHolder holder;
    final Post post;

    CommentClickListener(PostAdapter owner, CommentViewHolder holder, Post post) {
        this.owner = owner;
        this.holder = holder;
        this.post = post;
    }

    @Override
    public void onClick(View view) {
        if (StringUtils.isEmpty(holder.commentEdit.getText().toString())) {
            PlayerApp.showShortToast(owner.context.getResources().getString(R.string.empty_comment_lbl));
        } else {
            // The send control is disabled before loadComments is called, so further taps on it
            // are ignored while it stays disabled.
            holder.sendCommentText.setEnabled(false);
            owner.loadComments(post, holder);
        }
    }

}
