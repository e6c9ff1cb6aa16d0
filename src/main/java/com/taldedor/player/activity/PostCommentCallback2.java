/*
 * Handles the server's reply to sending a comment: on success the new comment is added to the
 * thread under the comment being replied to, and the input is reset.
 */
package com.taldedor.player.activity;

import android.view.View;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PostComment;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class PostCommentCallback2 implements ResponseCallback {
    final PostCommentsActivity activity;

    PostCommentCallback2(PostCommentsActivity postCommentsActivity) {
        this.activity = postCommentsActivity;
    }

    @Override
    public void onError(int errCode, String errDesc) {
        // The send button is re-enabled on both paths, so the user can try again after a failure.
        this.activity.sendButton.setEnabled(true);
        PlayerApp.showLongToast(errDesc);
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.activity.sendButton.setEnabled(true);
        Gson gson = new Gson();
        try {
            PostComment postComment = gson.fromJson(response.getJSONObject("data").toString(), PostComment.class);
            this.activity.commentEdit.setText("");
            this.activity.replyLayout.setVisibility(View.GONE);
            this.activity.commentAdapter.addReply(this.activity.replyTo, postComment);
            // Cleared only after addReply has used it, so the next comment starts with no reply
            // target.
            this.activity.replyTo = null;
            PlayerApp.hideKeyboard(this.activity);
        } catch (JSONException e) {
            // If the data field is missing, the input keeps its text and the reply box stays as it
            // was.
            e.printStackTrace();
        }
    }
}
