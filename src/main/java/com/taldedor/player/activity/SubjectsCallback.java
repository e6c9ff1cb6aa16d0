/*
 * Response callback that receives the subjects reply and does nothing with it; the constructor
 * keeps no reference to the activity.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * The reply to the shop's subjects request (3/shop?id&subjects=1&tab). It is ignored: the age
 * spinner's fixed choices set the content's subjects.
 */
class SubjectsCallback implements ResponseCallback {

    /**
     * Both outcomes are ignored, so the result never reaches the activity.
     */
    SubjectsCallback(UploadMovieSpecificationsActivity activity) {
    }

    /**
     * Errors are dropped silently, with no toast.
     */
    @Override
    public void onError(int code, String error) {
        // nothing
    }

    @Override
    public void onSuccess(JSONObject result) {
        // nothing
    }
}
