/*
 * Receives the server reply after AcceptFollowRequestListener sends its request. An error shows
 * the message as a long toast and leaves the list unchanged. Success removes the row at the
 * captured position and notifies the removal and a range change from that position. It then
 * dispatches event 4 with the user's chat id through UiEvents and sets the activity result.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.event.UiEvents;

import org.json.JSONObject;

class FollowRequestCallback implements ResponseCallback {
    final AcceptFollowRequestListener owner;

    FollowRequestCallback(AcceptFollowRequestListener acceptListener) {
        this.owner = acceptListener;
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showLongToast(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        AcceptFollowRequestListener acceptListener = this.owner;
        acceptListener.adapter.users.remove(acceptListener.position);
        acceptListener.adapter.notifyItemRemoved(acceptListener.position);
        FollowRequestAdapter followRequestAdapter = acceptListener.adapter;
        followRequestAdapter.notifyItemRangeChanged(acceptListener.position, followRequestAdapter.getItemCount());
        UiEvents.getInstance().dispatch(4, this.owner.user.userChatId);
        // Returns RESULT_OK to the screen that launched this activity.
        this.owner.adapter.activity.setResult(Activity.RESULT_OK);
    }
}
