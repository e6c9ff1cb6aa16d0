/*
 * Server reply handler for publishing a post from its menu. Success sets the post's state to 50
 * with the publish label, refreshes the whole post list and toasts the server's msg; failure only
 * toasts the error.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

class PostPublishCallback implements ResponseCallback {
    final PostMenuClickListener listener;

    PostPublishCallback(PostMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        PlayerApp.showShortToast(errorMessage);
    }

    @Override
    public void onSuccess(JSONObject result) {
        listener.post.setState(50);
        listener.post.setStateName(listener.postAdapter.context.getResources().getString(R.string.publish_upload_status_publish_lbl));
        listener.postAdapter.notifyDataSetChanged();

        // The state has already changed by this point, so a reply without msg only skips the
        // toast.
        try {
            PlayerApp.showShortToast(result.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
