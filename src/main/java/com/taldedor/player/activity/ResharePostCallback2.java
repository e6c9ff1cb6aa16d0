/*
 * Receives the result of a reshare request for a ResharePostActivity and re-enables its reshare
 * button on every path, so the user can tap again after a failure.
 */
package com.taldedor.player.activity;

import android.content.Intent;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

// Handles the server response when resharing a post.
class ResharePostCallback2 implements ResponseCallback {

    final ResharePostActivity activity;

    ResharePostCallback2(ResharePostActivity reshareActivity) {
        activity = reshareActivity;
    }

    @Override
    public void onError(int errorCode, String error) {
        // On error the server's error text is shown as a long toast.
        PlayerApp.showLongToast(error);
        activity.reshareButton.setEnabled(true);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // A missing or non-string "msg" throws here before any navigation, so the activity
            // stays open.
            PlayerApp.showLongToast(jsonObject
                    .getString("msg"));
            // On success the posts list opens with new_post set to true, and this activity
            // finishes.
            Intent i = new Intent(activity, PostsListActivity.class);
            i.putExtra("new_post", true);
            activity.startActivity(i);
            activity.reshareButton.setEnabled(true);
            activity.finish();
        } catch (JSONException e) {
            activity.reshareButton.setEnabled(true);
            e.printStackTrace();
        }
    }
}
