/*
 * Handles the result of the request started by CommentDeleteClickListener2. On success it removes
 * that listener's comment from its parent's comment through listener.removeReply, toasts the
 * server's msg and closes the dialog. On error it toasts the message and closes the dialog.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SimpleRequestCallback implements ResponseCallback {
    final CommentDeleteClickListener2 owner;

    SimpleRequestCallback(CommentDeleteClickListener2 commentDeleteClickListener2) {
        this.owner = commentDeleteClickListener2;
    }

    @Override
    public void onError(int error, String err) {
        PlayerApp.showShortToast(err);
        this.owner.dialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The removal happens before msg is read, so a missing msg still leaves the list updated
        // and the dialog closed.
        this.owner.owner.listener.removeReply(this.owner.owner.comment, this.owner.comment);
        try {
            PlayerApp.showShortToast(response.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.owner.dialog.dismiss();
    }
}
