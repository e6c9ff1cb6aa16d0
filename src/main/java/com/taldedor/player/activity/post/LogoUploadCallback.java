/*
 * Handles the server reply after an uploaded avatar's resource id is sent, reaching the page
 * through the upload delegate and its UploadUrlCallback. Both outcomes hide the loading image and
 * stop its animation. Success also saves the page's logo link and an update timestamp to the
 * session preferences, copies the link and resource id onto the user, and dispatches UI event 2.
 */
package com.taldedor.player.activity.post;

import android.content.SharedPreferences;
import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.UserSession;

import java.util.Calendar;

import org.json.JSONObject;

class LogoUploadCallback implements ResponseCallback {
    final AvatarUploadDelegate outer;

    LogoUploadCallback(AvatarUploadDelegate uploadDelegate) {
        outer = uploadDelegate;
    }

    @Override
    public void onError(int errorCode, String errorText) {

        outer.outer.page.loadingImage.setVisibility(View.GONE);
        outer.outer.page.loadingAnimation.stop();
        PlayerApp.showShortToast(errorText);
    }

    @Override
    public void onSuccess(JSONObject json) {

        // The link is read from the page at reply time, not when the upload began.
        String logoUrl = outer.outer.page.logoLink;
        SharedPreferences.Editor editor = UserSession.getPrefs().edit();
        editor.putString("logo_link", logoUrl);
        editor.commit();

        String date = Calendar.getInstance().getTime().toString();
        SharedPreferences.Editor editor1 = UserSession.getPrefs().edit();
        editor1.putString("avatar_update_date", date);
        editor1.commit();

        outer.outer.page.loadingImage.setVisibility(View.GONE);
        outer.outer.page.loadingAnimation.stop();
        // The user fields are updated after both preferences are saved and before event 2 is
        // dispatched.
        outer.outer.page.user.avatarUrl = outer.outer.page.logoLink;
        outer.outer.page.user.avatarResurceId = outer.outer.page.avatarResourceId;
        UiEvents.getInstance().dispatch(2, null);
    }
}
