/*
 * Handles the server reply for a post sent to review. An error is shown as a long toast. On
 * success the post's state is changed and the post is returned to the caller, which ends the
 * activity.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.content.Intent;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ReviewConditionListener implements ResponseCallback {
    final ReviewConditionActivity activity;

    ReviewConditionListener(ReviewConditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final int code, final String message) {
        PlayerApp.showLongToast(message);
    }

    @Override
    public void onSuccess(JSONObject data) {
        // The msg field is optional. If it can't be read, the stack trace is printed and the flow
        // goes on.
        if (data.has("msg")) {
            try {
                PlayerApp.showLongToast(data.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // State 3 and its display name are set on the post before it is put in the result, so the
        // caller receives the updated object under new_post.
        activity.post.setState(3);
        activity.post.setStateName("منتظر بازبینی");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("new_post", activity.post);
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }
}
