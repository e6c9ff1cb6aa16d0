/*
 * Server reply handler for saving a post as a draft. Success sets state 0 with the draft label,
 * refreshes the post list and dismisses the menu listener's dialog. Failure shows a long toast and
 * leaves the dialog open.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONObject;

class SaveDraftCallback implements ResponseCallback {
    final PostMenuClickListener listener;

    SaveDraftCallback(PostMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        PlayerApp.showLongToast(errorMessage);
    }

    @Override
    public void onSuccess(JSONObject result) {
        listener.post.setState(0);
        listener.post.setStateName(listener.postAdapter.context.getResources().getString(R.string.save_in_draft_lbl));
        listener.postAdapter.notifyDataSetChanged();
        listener.dialog.dismiss();
    }
}
