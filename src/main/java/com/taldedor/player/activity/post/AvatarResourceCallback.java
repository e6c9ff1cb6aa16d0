/*
 * Response callback for the avatar resource request that writes the url into the owner fragment's
 * user and then reloads its avatar view.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the fetched avatar resource's url as the user's avatar and shows it.
 */
class AvatarResourceCallback implements ResponseCallback {
    final OwnerFragment outer;

    AvatarResourceCallback(OwnerFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onError(int errorCode, String errorText) {
        PlayerApp.showShortToast(errorText);
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // The url is stored before loading, so later reads of avatarUrl match the image shown.
            // A missing data or url field throws before the assignment and changes nothing.
            outer.user.avatarUrl = json.getJSONObject("data").getString("url");
            outer.loadAvatar(outer.user.avatarUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
