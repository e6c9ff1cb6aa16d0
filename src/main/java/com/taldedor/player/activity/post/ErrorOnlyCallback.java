/*
 * Response callback that shows the server's error message as a long toast and does nothing when a
 * request succeeds.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class ErrorOnlyCallback implements ResponseCallback {
    ErrorOnlyCallback(NewsSubjectsFragment newsSubjectsFragment) {
    }

    @Override
    public void onError(int code, String errorMessage) {
        PlayerApp.showLongToast(errorMessage);
    }

    @Override
    public void onSuccess(JSONObject response) {
    }
}
