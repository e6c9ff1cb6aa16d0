/*
 * Handles the server reply to a reshare request. On success, the returned post is parsed and sent
 * back to the caller as the new_post extra with RESULT_OK, and then the activity finishes. On
 * error, the message is shown as a long toast. The success path, the error path and the
 * JSONException path all re-enable the reshare button.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.content.Intent;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Post;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class ResharePostCallback implements ResponseCallback {
    final ResharePostActivity activity;

    ResharePostCallback(ResharePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int number, String message) {
        PlayerApp.showLongToast(message);
        this.activity.reshareButton.setEnabled(true);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject("data");
            Intent intent = new Intent();
            // The Post object is put into the intent directly as an extra, so it has to be
            // Parcelable or Serializable for this putExtra call to compile.
            intent.putExtra("new_post", new Gson().fromJson(data.toString(), Post.class));
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.reshareButton.setEnabled(true);
            this.activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.reshareButton.setEnabled(true);
        }
    }
}
