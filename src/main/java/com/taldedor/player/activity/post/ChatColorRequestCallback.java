/*
 * Handles the server reply to a follow request from the owner page. Success dispatches UI event 5
 * with the user's chat id, and both outcomes re-enable the follow layout.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONObject;

class ChatColorRequestCallback implements ResponseCallback {
    final OwnerFragment outer;

    ChatColorRequestCallback(OwnerFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onError(int errorCode, String errorText) {
        PlayerApp.showShortToast(errorText);
        outer.followLayout.setEnabled(true);
        // On error the follow text is also reset to the dark gray color resource.
        outer.followText.setTextColor(outer.getContext().getResources().getColor(R.color.gray_dark));
    }

    @Override
    public void onSuccess(JSONObject json) {
        UiEvents.getInstance().dispatch(5, outer.user.userCahtId);
        outer.followLayout.setEnabled(true);
    }
}
