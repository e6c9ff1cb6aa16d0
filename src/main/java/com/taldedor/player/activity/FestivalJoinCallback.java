/*
 * Handles the festival join response. A status of 200 shows the success toast, sets RESULT_OK and
 * finishes the activity, so the caller sees the result. An error shows the server message, and a
 * response without a readable status only prints its stack trace.
 */
package com.taldedor.player.activity;

import android.app.Activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

class FestivalJoinCallback implements ResponseCallback {

    final FestivalMemberShipActivity activity;

    FestivalJoinCallback(FestivalMemberShipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showLongToast(message);
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // Any other status leaves the activity open; only status 200 finishes it.
            if (json.getInt("status") == 200) {
                PlayerApp.showLongToast(activity.getResources().getString(R.string.sucsses_member_join_message));
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.accountChargeRadio.isChecked();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
