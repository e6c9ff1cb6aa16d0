/*
 * Handles the reply to posting a comment in PostCommentsActivity. The send button is re-enabled on
 * both outcomes. On success the returned comment is added at the top of the list and shown, and
 * the input and keyboard are cleared.
 */
package com.taldedor.player.activity;

import android.view.View;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PostComment;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class PostCommentCallback implements ResponseCallback {
    final PostCommentsActivity activity;

    PostCommentCallback(PostCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        // Re-enabled before parsing, so a malformed reply cannot leave the button disabled.
        this.activity.sendButton.setEnabled(true);
        try {
            Gson gson = new Gson();
            // Index 0 puts the new comment first, which is why the view is scrolled to the top
            // afterwards.
            this.activity.comments.add(0, gson.fromJson(object.getJSONObject("data").toString(), PostComment.class));
            this.activity.showComments();
            this.activity.commentEdit.setText("");
            PlayerApp.hideKeyboard(this.activity);
            // The scroll runs 500 ms later rather than right after showComments.
            this.activity.scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.scrollView.fullScroll(View.FOCUS_UP);
                }
            }, 500);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        activity.sendButton.setEnabled(true);
        PlayerApp.showShortToast(errorMessage);
    }
}
