/*
 * Handles the server reply to a review post made from a PostsFragment. On success it closes the
 * hosting MyReviewPostActivity and tears down the fragment; on error it shows the message as a
 * short toast.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.MyReviewPostActivity;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.event.NavigationEvents;

import org.json.JSONObject;

class ReviewPostCallback implements ResponseCallback {
    final PostsFragment owner;

    ReviewPostCallback(PostsFragment t) {
        owner = t;
    }

    @Override
    public void onSuccess(JSONObject response) {
        ((MyReviewPostActivity) owner.getContext()).finish();
        // The fragment's refresh listener is removed before event 0 is dispatched, so only the
        // remaining listeners react to it.
        NavigationEvents.getInstance().removeListener(owner.refreshListener, 0);
        owner.onDestroy();
        NavigationEvents.getInstance().dispatch(0);
    }

    @Override
    public void onError(int statusCode, String message) {
        PlayerApp.showShortToast(message);
    }
}
