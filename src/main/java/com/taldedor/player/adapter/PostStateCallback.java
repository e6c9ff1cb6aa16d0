/*
 * Handles the server's answer to deleting a post. On success it removes the post's row from the
 * adapter, shows the message from the response and closes the confirm dialog; on error it only
 * shows the error text.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PostStateCallback implements ResponseCallback {
    final PostShareClickListener2 listener;

    PostStateCallback(PostShareClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        // On failure the row and the dialog stay as they were.
        PlayerApp.showShortToast(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The post is removed from the list before the notifications, so the adapter's counts
        // match what RecyclerView is told.
        this.listener.adapter.posts.remove(this.listener.position);
        this.listener.adapter.notifyItemRemoved(this.listener.position);
        // Rows after the removed one are rebound so that their positions update; removing position
        // 2 from 5 posts refreshes from 2 onward.
        this.listener.adapter.notifyItemRangeChanged(this.listener.position, this.listener.adapter.getItemCount());
        try {
            // If the response has no msg, the exception is printed and the dialog is still
            // dismissed below.
            PlayerApp.showShortToast(response.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.listener.dialog.dismiss();
    }
}
