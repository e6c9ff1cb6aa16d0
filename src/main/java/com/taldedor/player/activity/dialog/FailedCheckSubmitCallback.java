/*
 * Handles the reply to the reject submission sent by FailedCheckDialog. On success it finishes the
 * hosting review activity, dispatches navigation event 0, dismisses the dialog and shows the
 * server's "msg". On error it shows a short toast and the dialog stays open.
 */
package com.taldedor.player.activity.dialog;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.MyReviewPostActivity;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.event.NavigationEvents;

import org.json.JSONException;
import org.json.JSONObject;

class FailedCheckSubmitCallback implements ResponseCallback {
    final FailedCheckDialog dialog;

    FailedCheckSubmitCallback(FailedCheckDialog failedCheckDialog) {
        this.dialog = failedCheckDialog;
    }

    @Override
    public void onError(int i, String s) {
        PlayerApp.showShortToast(s);
    }

    @Override
    public void onSuccess(JSONObject json) {
        ((MyReviewPostActivity) dialog.context).finish();
        NavigationEvents.getInstance().dispatch(0);
        dialog.dismiss();
        try {
            // If "msg" is missing, the exception is only logged. By then the activity has already
            // been finished and the dialog dismissed.
            PlayerApp.showShortToast(json.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
