package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.event.UiEvents;

import org.json.JSONObject;

/**
 * Handles the server reply to accepting a follow request.
 */
class FollowRequestCallback implements ResponseCallback {
    final AcceptFollowRequestListener owner;

    FollowRequestCallback(AcceptFollowRequestListener acceptFollowRequestListener) {
        this.owner = acceptFollowRequestListener;
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showLongToast(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        AcceptFollowRequestListener acceptFollowRequestListener = this.owner;
        // Removing from the list before notifyItemRemoved keeps the count in step. The range
        // change then refreshes the later rows, whose bind-time positions shifted.
        acceptFollowRequestListener.adapter.users.remove(acceptFollowRequestListener.position);
        AcceptFollowRequestListener acceptFollowRequestListener2 = this.owner;
        acceptFollowRequestListener2.adapter.notifyItemRemoved(acceptFollowRequestListener2.position);
        AcceptFollowRequestListener acceptFollowRequestListener3 = this.owner;
        FollowRequestAdapter followRequestAdapter = acceptFollowRequestListener3.adapter;
        followRequestAdapter.notifyItemRangeChanged(acceptFollowRequestListener3.position, followRequestAdapter.getItemCount());
        // Broadcasts UI event 4 with the accepted user's chat id.
        UiEvents.getInstance().dispatch(4, this.owner.user.userChatId);
        // -1 is Activity.RESULT_OK, returned to the screen that launched this activity.
        this.owner.adapter.activity.setResult(-1);
    }
}
