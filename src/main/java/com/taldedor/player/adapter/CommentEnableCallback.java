/*
 * Response handler that turns a reply row's like and dislike controls back on once a request
 * finishes, whether it succeeds or fails; a failure also shows the server's message in a long
 * toast.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class CommentEnableCallback implements ResponseCallback {

    final ReplyCommentViewHolder item;

    CommentEnableCallback(CommentAdapter3 owner, ReplyCommentViewHolder item) {
        this.item = item;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        PlayerApp.showLongToast(errorMessage);
        item.likeLayout.setEnabled(true);
        item.disLikeLayout.setEnabled(true);
    }

    @Override
    public void onSuccess(JSONObject responseCode) {
        item.likeLayout.setEnabled(true);
        item.disLikeLayout.setEnabled(true);
    }
}
