/*
 * Response callback that ignores success and shows the server's error message as a long toast. The
 * activity argument is not stored, so nothing on the screen changes.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class ProfileSettingErrorCallback implements ResponseCallback {

    ProfileSettingErrorCallback(ProfileSettingActivity profileSettingActivity) {
    }

    @Override
    public void onSuccess(JSONObject data) {

    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showLongToast(message);
    }
}
