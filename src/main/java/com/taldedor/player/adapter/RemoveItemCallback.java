/*
 * Receives the server reply after RejectFollowRequestListener sends its request. On error it shows
 * the message as a long toast and changes nothing. On success it removes the row at the captured
 * position, notifies the removal and a range change from that position, and sets the activity
 * result. Unlike FollowRequestCallback, it dispatches no UiEvents event.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class RemoveItemCallback implements ResponseCallback {
    final RejectFollowRequestListener owner;

    RemoveItemCallback(RejectFollowRequestListener rejectListener) {
        this.owner = rejectListener;
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showLongToast(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        RejectFollowRequestListener rejectListener = this.owner;
        rejectListener.adapter.users.remove(rejectListener.position);
        rejectListener.adapter.notifyItemRemoved(rejectListener.position);
        FollowRequestAdapter followRequestAdapter = rejectListener.adapter;
        followRequestAdapter.notifyItemRangeChanged(rejectListener.position, followRequestAdapter.getItemCount());
        // Returns RESULT_OK to the launching screen.
        this.owner.adapter.activity.setResult(Activity.RESULT_OK);
    }
}
