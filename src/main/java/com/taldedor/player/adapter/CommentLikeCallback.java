package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PostComment;

import org.json.JSONObject;

/**
 * Handles the server reply to removing a vote. When liked is set, a second vote is cast through
 * toggleVote, with undo passed as its like flag.
 */
class CommentLikeCallback implements ResponseCallback {
    final CommentAdapter3 adapter;
    final PostComment comment;
    final ReplyCommentViewHolder holder;
    final boolean liked;
    final int position;
    final boolean undo;

    CommentLikeCallback(CommentAdapter3 adapter, boolean liked, ReplyCommentViewHolder replyCommentViewHolder, PostComment postComment, boolean undo, int position) {
        this.adapter = adapter;
        this.liked = liked;
        this.holder = replyCommentViewHolder;
        this.comment = postComment;
        this.undo = undo;
        this.position = position;
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showShortToast(message);
        // Both vote buttons were disabled before the request. They are re-enabled on either
        // outcome.
        this.holder.likeLayout.setEnabled(true);
        this.holder.disLikeLayout.setEnabled(true);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (this.liked) {
            this.adapter.toggleVote(this.holder, this.comment, this.undo, this.position);
        }
        this.holder.likeLayout.setEnabled(true);
        this.holder.disLikeLayout.setEnabled(true);
    }
}
