/*
 * Turns the first profile-load response into a request for the user record matching the host's
 * userId. The host's upload indicator serves both steps. A failure at this step shows a toast and
 * stops the indicator.
 */
package com.taldedor.player.activity.post;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.ProgressIndicator;

import common.util.text.format.TextFormatter;

/**
 * First step of the profile load; UserProfileCallback keeps this response and passes it to
 * bindProfile once the user request ends.
 */
class UserFetchCallback implements ResponseCallback {
    final OwnerFragment host;

    UserFetchCallback(OwnerFragment host) {
        this.host = host;
    }

    @Override
    public void onSuccess(JSONObject response) {
        OwnerFragment owner = this.host;
        ProgressIndicator indicator = owner.uploadListener;
        long userId = owner.userId;
        UserProfileCallback callback = new UserProfileCallback(this, response);
        // Example: userId 42 gives the path parts "core", "1" and
        // "user?id=42&include_is_news_agency=true".
        List list = TextFormatter.mutableListOf("core", "1");
        list.add("user?id=" + userId + "&include_is_news_agency=true");
        // A RuntimeException while sending goes to TextFormatter.handleException instead of to the
        // caller, and the indicator is not stopped in that case.
        try {
            ServerApi.get(indicator, list, null, callback);
        } catch (RuntimeException e) {
            TextFormatter.handleException(e);
        }
    }

    @Override
    public void onError(int resultCode, String errorMessage) {
        PlayerApp.showLongToast(errorMessage);
        this.host.uploadListener.stop();
    }
}
