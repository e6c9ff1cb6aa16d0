/*
 * Result handler for a like or dislike request on a comment row.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class CommentVoteCallback implements ResponseCallback {

    final CommentViewHolder3 holder;

    /**
     * Both outcomes re-enable the like and dislike layouts so the row can vote again; only a
     * failure shows the server message.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        PlayerApp.showLongToast(errorMessage);
        holder.likeLayout.setEnabled(true);
        holder.disLikeLayout.setEnabled(true);
    }

    @Override
    public void onSuccess(JSONObject result) {
        holder.likeLayout.setEnabled(true);
        holder.disLikeLayout.setEnabled(true);
    }

    CommentVoteCallback(CommentAdapter adapter, CommentViewHolder3 holder) {
        this.holder = holder;
    }
}
