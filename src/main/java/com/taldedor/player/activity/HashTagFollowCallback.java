/*
 * Handles the follow request for a hashtag. On success it dispatches UI event 4 with the tag, and
 * on error it shows the message. Both paths re-enable followButton, so the button becomes usable
 * again after every reply.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.event.UiEvents;

import org.json.JSONObject;

class HashTagFollowCallback implements ResponseCallback {
    final HashTagActivity activity;
    final String tag;

    HashTagFollowCallback(HashTagActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showLongToast(message);
        activity.followButton.setEnabled(true);
    }

    @Override
    public void onSuccess(JSONObject json) {
        // Event 4 carries the tag so that listeners elsewhere can react to it.
        UiEvents.getInstance().dispatch(4, tag);
        activity.followButton.setEnabled(true);
    }
}
