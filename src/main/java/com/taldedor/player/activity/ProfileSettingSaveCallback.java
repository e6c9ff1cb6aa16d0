/*
 * Handles the response to saving profile settings. On success, it copies the first name, last name
 * and private-profile switch from the activity's inputs into the session preferences and shows the
 * server's "msg". It then passes all form fields to updateUser, sets RESULT_OK and finishes the
 * activity. On error, it only shows a short toast.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.content.SharedPreferences;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileSettingSaveCallback implements ResponseCallback {

    final ProfileSettingActivity activity;

    ProfileSettingSaveCallback(ProfileSettingActivity profileSettingActivity) {
        activity = profileSettingActivity;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            String firstName = activity.edtFirstName.getText().toString();
            // Each value uses its own editor and commit, so each write is stored synchronously, on
            // the calling thread, before the next one starts.
            SharedPreferences.Editor editor = UserSession.getPrefs().edit();
            editor.putString("firstName", firstName);
            editor.commit();

            String lastName = activity.edtLastName.getText().toString();
            SharedPreferences.Editor editor1 = UserSession.getPrefs().edit();
            editor1.putString("lastName", lastName);
            editor1.commit();

            boolean isPrivate = activity.switchPrivateProfile.isChecked();
            SharedPreferences.Editor editor2 = UserSession.getPrefs().edit();
            editor2.putBoolean("private", isPrivate);
            editor2.commit();

            // If "msg" is missing, getString throws only after the three preferences are
            // committed. The exception is just logged, and updateUser, the result and finish below
            // still run.
            PlayerApp.showLongToast(data.getString("msg"));
        } catch (JSONException e) {
            TextFormatter.logException(e);
        }
        // Gender is sent as the spinner's selected item id, not its text. Every value is read
        // again from the inputs, not from the preferences saved above.
        ProfileSettingActivity.updateUser(activity, activity.edtFirstName.getText().toString(),
                activity.edtLastName.getText().toString(),
                activity.spGender.getSelectedItemId(),
                activity.edtEmail.getText().toString(),
                activity.edtMobile.getText().toString(),
                activity.edtDesc.getText().toString(),
                activity.edtNickName.getText().toString());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showShortToast(message);
    }
}
