/*
 * Completes a request made through DeleteCommentCallback. An error shows the server message as a
 * short toast and closes the owner's dialog. Success changes the adapter's comments, shows the
 * response msg and closes the dialog.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteItemCallback implements ResponseCallback {
    final DeleteCommentCallback owner;

    DeleteItemCallback(DeleteCommentCallback deleteCommentCallback) {
        this.owner = deleteCommentCallback;
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showShortToast(message);
        this.owner.dialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject response) {
        DeleteCommentCallback deleteCommentCallback = this.owner;
        // The deleted comment is dropped from the list, which is then refreshed as a whole.
        deleteCommentCallback.adapter.comments.remove(deleteCommentCallback.comment);
        this.owner.adapter.notifyDataSetChanged();
        try {
            // If msg cannot be read, the toast is skipped, but the list has already been updated
            // above.
            PlayerApp.showShortToast(response.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            this.owner.dialog.dismiss();
        }
        this.owner.dialog.dismiss();
    }
}
