/*
 * Handles the reply to a follow request. It copies follow_state from the reply's data object onto
 * the Follow, redraws that row, and dispatches UI event 4 with the chat id. An error shows the
 * message as a short toast.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Follow;
import com.taldedor.player.event.UiEvents;

import org.json.JSONException;
import org.json.JSONObject;

class FollowSuccessCallback implements ResponseCallback {
    final FollowListAdapter owner;
    final Follow follow;
    final int position;

    @Override
    public void onError(int i, String s) {
        PlayerApp.showShortToast(s);
    }

    @Override
    public void onSuccess(JSONObject jsonobject) {
        try {
            // If data or follow_state is missing, the JSONException skips both the redraw and the
            // event, and the old state stays.
            follow.followState = jsonobject.getJSONObject("data").getInt("follow_state");
            owner.notifyItemChanged(position);
            UiEvents.getInstance().dispatch(4, follow.chatId);
            return;
        }
        catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    FollowSuccessCallback(FollowListAdapter followlistadapter, Follow follow1, int i) {
        owner = followlistadapter;
        follow = follow1;
        position = i;
    }
}
