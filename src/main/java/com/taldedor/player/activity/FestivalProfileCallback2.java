/*
 * Handles the reply to a festival profile request. On success it clears both the resource id and
 * the URL of the festival public chat's avatar. On error it only shows the server message as a
 * toast.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class FestivalProfileCallback2 implements ResponseCallback {
    final FestivalProfileActivity activity;

    FestivalProfileCallback2 (FestivalProfileActivity festivalProfileActivity) {
        this.activity = festivalProfileActivity;
    }

    @Override
    public void onError(int errorCode, String message) {
        PlayerApp.showShortToast(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.festival.getPublicChat().getAvatar().avatarResurceId = null;
        activity.festival.getPublicChat().getAvatar().url = null;
    }
}
