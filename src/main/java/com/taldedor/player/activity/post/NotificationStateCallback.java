/*
 * Applies a chat notification toggle to the cached user once the server confirms it; on error only
 * the message is shown and the stored state stays.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.User;

import org.json.JSONObject;

class NotificationStateCallback implements ResponseCallback {

    final NotificationToggleListener toggleListener;
    NotificationStateCallback(NotificationToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onError(final int status_code, final String status_message) {
        PlayerApp.showShortToast(status_message);
    }

    @Override
    public void onSuccess(final JSONObject response) {
        User user = toggleListener.fragment.user;
        // Example: toggling from enabled sends false and stores 0; toggling from disabled sends
        // true and stores 1.
        user.notificationState = (toggleListener.notificationEnabled ? 0 : 1);
    }

}
