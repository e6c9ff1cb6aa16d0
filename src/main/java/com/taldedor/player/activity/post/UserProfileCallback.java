/*
 * Second step of the profile load: parses the user record and stores it on the host OwnerFragment.
 * For the viewer's own profile it also saves the display name and the private flag to the session
 * preferences. Whether or not parsing succeeds, bindProfile then gets the first step's response
 * and the indicator stops.
 */
package com.taldedor.player.activity.post;

import android.content.SharedPreferences;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.User;
import com.taldedor.player.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

class UserProfileCallback implements ResponseCallback {
    final UserFetchCallback owner;
    /**
     * The first step's response, kept so that bindProfile receives it instead of the user record.
     */
    final JSONObject response;

    UserProfileCallback(UserFetchCallback owner, JSONObject response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void onError(int resultCode, String errorMessage) {
        PlayerApp.showLongToast(errorMessage);
        this.owner.host.uploadListener.stop();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A missing data object jumps to the outer catch, which leaves the host's user as it
            // was before this response.
            JSONObject data = response.getJSONObject("data");
            User user = new User();
            try {
                user = User.fromJson(data);
            } catch (JSONException e) {
                // keep the empty user when the profile can't be parsed
            }
            this.owner.host.user = user;
            if (this.owner.host.isOwnProfile) {
                int role = this.owner.host.user.role;
                String name = this.owner.host.user.displayName;
                SharedPreferences.Editor editor = UserSession.getPrefs().edit();
                editor.putString("display_name", name);
                // commit writes the preferences synchronously on the calling thread.
                editor.commit();
            }
            boolean isPrivate = this.owner.host.user.isPrivateProfile;
            // The "private" flag is written only for the viewer's own profile.
            if (this.owner.host.isOwnProfile) {
                SharedPreferences.Editor preferencesEditor = UserSession.getPrefs().edit();
                preferencesEditor.putBoolean("private", isPrivate);
                preferencesEditor.commit();
            }
        } catch (JSONException e2) {
            // A parse error is shown as a toast, and control then goes on to bindProfile.
            e2.getMessage();
            e2.fillInStackTrace();
            PlayerApp.reservedNoArg();
            PlayerApp.showLongToast(e2.getMessage());
        }
        OwnerFragment.bindProfile(this.owner.host, this.response);
        // The indicator stops only after bindProfile, whether parsing succeeded or failed.
        this.owner.host.uploadListener.stop();
    }
}
