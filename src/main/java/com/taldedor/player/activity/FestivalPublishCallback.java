/*
 * Handles the server's reply to a festival publish request from FestivalProfileActivity. A success
 * shows the message and refreshes the screen.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FestivalPublishCallback implements ResponseCallback {
    final FestivalProfileActivity activity;

    FestivalPublishCallback(FestivalProfileActivity festivalProfileActivity) {
        activity = festivalProfileActivity;
    }

    @Override
    public void onError(int i, String s) {
        // An error only shows the message. The festival is not reloaded, so the screen keeps its
        // earlier state.
        PlayerApp.showLongToast(s);
    }

    /**
     * Shows the server message, then reloads the festival. If msg is missing, the exception is
     * only logged and the reload is skipped.
     */
    @Override
    public void onSuccess(JSONObject jsonobject) {
        try {
            PlayerApp.showLongToast(jsonobject.getString("msg"));
            activity.fetchFestival();
            // This return only ends the try block; the catch runs only when getString throws.
            return;
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }
}
