package com.taldedor.player.activity;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * A callback that ignores the response.
 */
class NoOpJsonCallback implements ResponseCallback {

    /**
     * Both outcomes are ignored, so the result never reaches the activity.
     */
    NoOpJsonCallback(UploadMovieSpecificationsActivity activity) {
    }

    @Override
    public void onError(int code, String error) {
        // nothing
    }

    @Override
    public void onSuccess(JSONObject result) {
        // nothing
    }
}
