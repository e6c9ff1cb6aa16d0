/*
 * Handles the unfollow request for a hashtag. On success it dispatches UI event 5 with the tag. On
 * error it shows the message and sets the follow button text to the lite text color. followButton
 * is re-enabled in both cases.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.event.UiEvents;

import ir.mehr.app.R;

import org.json.JSONObject;

class HashTagUnfollowCallback implements ResponseCallback {
    final HashTagActivity activity;
    final String tag;

    HashTagUnfollowCallback(HashTagActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showLongToast(message);
        activity.followButton.setEnabled(true);
        // The color resource is read through the base context's resources.
        activity.followButton.setTextColor(activity.getBaseContext().getResources().getColor(R.color.color_text_lite));
    }

    @Override
    public void onSuccess(JSONObject json) {
        UiEvents.getInstance().dispatch(5, tag);
        activity.followButton.setEnabled(true);
    }
}
