/*
 * Handles the server's answer to a removal started from a post menu. On success it removes the
 * post at the stored position from the adapter's list, notifies the list, shows the reply's "msg"
 * text and closes the dialog; on error it only shows a short toast.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CommentRemoveCallback implements ResponseCallback {

    final PostShareClickListener2 state;

    CommentRemoveCallback(PostShareClickListener2 state) {
        this.state = state;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        PlayerApp.showShortToast(errorMessage);
    }

    @Override
    public void onSuccess(JSONObject responseCode) {
        state.adapter.posts.remove(state.position);
        state.adapter.notifyItemRemoved(state.position);
        // Rows after the removed one move up by one position, so the rest of the range is rebound
        // to refresh any state that depends on position.
        state.adapter.notifyItemRangeChanged(state.position, state.adapter.getItemCount());
        try {
            PlayerApp.showShortToast(responseCode.getString("msg"));
        } catch (JSONException e) {
            // A missing "msg" key only prints a stack trace, and the dialog is still dismissed.
            e.printStackTrace();
        }
        state.dialog.dismiss();
    }
}
