/*
 * Finishes a vote change in the reply adapter. After the delete request, it either shows the
 * server's message or chains the next vote, and in both cases it re-enables the like and dislike
 * layouts that the press disabled.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PostComment;

import org.json.JSONObject;

/**
 * Handles the server reply to removing a vote. When revote is set, a second vote is cast through
 * toggleVote, with revoteAsLike passed as its like flag.
 */
class CommentLikeCallback implements ResponseCallback {
    final CommentAdapter3 adapter;
    final PostComment comment;
    final ReplyCommentViewHolder holder;
    final boolean revote;
    final int position;
    final boolean revoteAsLike;

    CommentLikeCallback(CommentAdapter3 adapter, boolean revote, ReplyCommentViewHolder replyCommentViewHolder, PostComment postComment, boolean revoteAsLike, int position) {
        this.adapter = adapter;
        this.revote = revote;
        this.holder = replyCommentViewHolder;
        this.comment = postComment;
        this.revoteAsLike = revoteAsLike;
        this.position = position;
    }

    @Override
    public void onError(int code, String message) {
        // Only the layouts are re-enabled; the local count and value set by toggleVote are left as
        // they are.
        PlayerApp.showShortToast(message);
        this.holder.likeLayout.setEnabled(true);
        this.holder.disLikeLayout.setEnabled(true);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (this.revote) {
            // At this point the reply's liked value is 0, so toggleVote takes its no-vote branch
            // and posts the vote given by revoteAsLike.
            this.adapter.toggleVote(this.holder, this.comment, this.revoteAsLike, this.position);
        }
        // The layouts unlock as soon as the chained toggleVote has started its request, not when
        // that request answers.
        this.holder.likeLayout.setEnabled(true);
        this.holder.disLikeLayout.setEnabled(true);
    }
}
