/*
 * Response callback for a festival vote request. On success, the "data" member is turned back into
 * JSON text, mapped by Gson to FestivalPostVote, stored on the activity and shown through
 * showPostVote. On error, the server message is shown as a long toast.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.FestivalPostVote;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class FestivalVoteCallback implements ResponseCallback {

    final FestivalVoteActivity activity;

    FestivalVoteCallback(FestivalVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data) {
        Gson gson = new Gson();
        try {
            // A response without "data" throws JSONException, which is only printed, so postVote
            // keeps its earlier value and nothing is shown.
            activity.postVote = gson.fromJson(data.get("data").toString(), FestivalPostVote.class);
            FestivalVoteActivity.showPostVote(activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showLongToast(message);
    }
}
