/*
 * Callback for the logout request: success clears the stored user session, and an error only shows
 * the server's message as a long toast.
 */
package com.taldedor.player.activity.dialog;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.UserSession;

import org.json.JSONObject;

class LogoutCallback implements ResponseCallback {
    LogoutCallback(LogoutDialog logoutDialog) {
    }

    @Override
    public void onSuccess(JSONObject jsonResponse) {
        UserSession.clearSession();
    }

    @Override
    public void onError(int code, String t) {
        PlayerApp.showLongToast(t);
    }
}
