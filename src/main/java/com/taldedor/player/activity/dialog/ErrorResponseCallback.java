/*
 * Handles the server reply to an AbuseDialog request. On success it closes the dialog and shows
 * the reply's "msg" field as a short toast. On error it leaves the dialog open and shows the error
 * message instead.
 */
package com.taldedor.player.activity.dialog;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorResponseCallback implements ResponseCallback {
    final AbuseDialog dialog;

    ErrorResponseCallback(AbuseDialog ad) {
        dialog = ad;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        try {
            PlayerApp.showShortToast(response.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        PlayerApp.showShortToast(msg);
    }
}
