/*
 * Handles the result of a follow request for one user. On success it stores the server's
 * follow_state on the user, redraws that row, and posts UI event 4 with the userChatId unless the
 * state is 2. On error it shows the message as a short toast.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.PostUser;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FollowRequestCallback2 implements ResponseCallback {
    final LikedUsersAdapter owner;
    final PostUser user;
    final int position;

    FollowRequestCallback2(LikedUsersAdapter likedUsersAdapter, PostUser postUser, int position) {
        this.owner = likedUsersAdapter;
        this.user = postUser;
        this.position = position;
    }

    @Override
    public void onError(int error, String err) {
        PlayerApp.showShortToast(err);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // If data or follow_state is missing or not an int, the JSONException is printed and
            // the user and row stay unchanged.
            int state = response.getJSONObject("data").getInt("follow_state");
            this.user.followState = state;
            this.owner.notifyItemChanged(this.position);
            if (state != 2) {
                UiEvents.getInstance().dispatch(4, this.user.userChatId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
