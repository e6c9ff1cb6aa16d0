/*
 * Handles the server reply to a chat-related request from the owner page. Success dispatches UI
 * event 4 with the user's chat id, and an error is shown as a toast.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class ChatRequestCallback implements ResponseCallback {
    final OwnerFragment outer;

    ChatRequestCallback(OwnerFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onError(int errorCode, String errorText) {
        PlayerApp.showShortToast(errorText);
        // Both outcomes re-enable the follow layout so the user can try again.
        outer.followLayout.setEnabled(true);
    }

    @Override
    public void onSuccess(JSONObject json) {
        UiEvents.getInstance().dispatch(4, outer.user.userCahtId);
        outer.followLayout.setEnabled(true);
    }

}
