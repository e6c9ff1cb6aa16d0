/*
 * Handles the server's reply to an activation-code check for RegisterActivationFragment, writing
 * into that fragment's shared flags and views. A validated reply that carries a token saves the
 * user session and closes the activity with RESULT_OK. An expired or no-longer-waiting reply sets
 * smsSent so the polling loop stops, and a waiting reply shows the remaining seconds. Success and
 * error paths both clear smsReceived at the end.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.app.Dialog;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

class ActivationCallback implements ResponseCallback {
    final RegisterActivationFragment owner;

    ActivationCallback(RegisterActivationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String msg) {
        // Setting sending ends the PollingRunnable loop, and the send button is enabled again so
        // the user can retry.
        owner.sending = true;
        owner.sendButton.setEnabled(true);
        PlayerApp.showLongToast(msg);
        owner.smsReceived = false;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // The "data" field is read as a string and parsed again into an object holding the
            // validated, expired and waiting flags and the session fields.
            JSONObject data = new JSONObject(response.getString("data"));
            // The resource URL is the default; a server.api_url inside data replaces it below.
            String serverUrl = owner.getContext().getResources()
                    .getString(R.string.public_url_server_request_6060);
            Dialog dlg = null;
            if (data.getBoolean("validated")) {
                owner.sending = true;
                owner.sendButton.setEnabled(true);
                dlg = PlayerApp.showConfirmDialog(owner.activity, "", response.getString("msg"));
                if (data.has("token")) {
                    if (response.getJSONObject("data").has("server")) {
                        JSONObject server = response.getJSONObject("data").getJSONObject("server");
                        serverUrl = server.has("api_url") ? server.getString("api_url") : serverUrl;
                    }
                    // chat_id is optional and is stored as null when absent.
                    String chatId =
                            response.getJSONObject("data").has("chat_id") ? data.getString("chat_id")
                                    : null;
                    UserSession.saveSession(data.getString("user_id"), owner.userId,
                            data.getString("token"), "", data.getString("display_name"),
                            serverUrl, chatId);
                    PlayerApp.showLongToast(response.getString("msg"));
                    owner.getActivity().setResult(Activity.RESULT_OK);
                    owner.getActivity().finish();
                }
            } else if (data.getBoolean("expired") || !data.getBoolean("waiting")) {
                owner.smsSent = true;
                owner.sendButton.setEnabled(true);
            }
            if (dlg != null)
                dlg.setOnDismissListener(new DialogDismissListener(this));

            // The label is built as the remaining-time string, a colon, the server's remaining
            // value and the second-unit string.
            if (data.getBoolean("waiting"))
                owner.remainingView.setText(owner.getString(R.string.profile_lbl_remaining_time) + ": " +
                        data.getString("remaining") + " " + owner.getString(R.string.public_lbl_second));
        } catch (JSONException e) {
            PlayerApp.reservedPair("REGISTER_ACTIVATION_FRAGMENT", e.getMessage());
        }

        // This sits after the try block, so the flag is cleared even when parsing fails.
        owner.smsReceived = false;
    }
}
