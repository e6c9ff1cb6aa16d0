/*
 * Handles the server reply to an avatar reset. An error becomes a short toast. Success clears the
 * stored logo link, records the update time in the session preferences, clears the avatar fields
 * on the fragment's user and dispatches UI event 2.
 */
package com.taldedor.player.activity.post;

import android.content.SharedPreferences;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.UserSession;

import java.util.Calendar;

import org.json.JSONObject;

class AvatarResetCallback implements ResponseCallback {
    final OwnerFragment outer;

    AvatarResetCallback(OwnerFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onError(int errorCode, String errorText) {
        PlayerApp.showShortToast(errorText);
    }

    @Override
    public void onSuccess(JSONObject json) {

        SharedPreferences.Editor editor = UserSession.getPrefs().edit();
        editor.putString("logo_link", null);
        editor.commit();

        // The timestamp is the default Date string of the current local time, written in a
        // separate commit after the link is cleared.
        String date = Calendar.getInstance().getTime().toString();
        SharedPreferences.Editor editor1 = UserSession.getPrefs().edit();
        editor1.putString("avatar_update_date", date);
        editor1.commit();

        outer.user.avatarResurceId = null;
        outer.user.avatarUrl = null;
        UiEvents.getInstance().dispatch(2, null);
    }
}
