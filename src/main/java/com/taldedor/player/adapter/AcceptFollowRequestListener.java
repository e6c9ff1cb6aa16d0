/*
 * Handles a click that accepts one pending follow request by sending a PUT to the
 * social/1/follow_requests path. The JSON body has accept set to true and the requesting user's
 * id, and a wait task runs on the adapter's activity. The row position is captured at construction
 * so that FollowRequestCallback can remove that row on success.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.view.View;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.data_access.structure.PostUser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class AcceptFollowRequestListener implements View.OnClickListener {
    final FollowRequestAdapter adapter;
    final PostUser user;
    /**
     * Adapter index from the time the row was bound; the success callback removes this index from
     * the adapter's users list.
     */
    final int position;

    AcceptFollowRequestListener(FollowRequestAdapter followRequestAdapter, PostUser postUser, int position) {
        this.adapter = followRequestAdapter;
        this.user = postUser;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Activity activity = this.adapter.activity;
        long userId = this.user.userId;
        FollowRequestCallback followRequestCallback = new FollowRequestCallback(this);
        ArrayList path = TextFormatter.arrayListOf((Object) "social", (Object) "1", (Object) "follow_requests");
        try {
            JSONObject body = new JSONObject();
            body.put("accept", true);
            body.put("id", userId);
            // This call is inside the try, so if building the body throws, no request is sent and
            // the JSONException goes to TextFormatter.handleException.
            ServerApi.putToServer(PlayerApp.newWaitTask(activity), path, body, null, followRequestCallback);
        } catch (JSONException e) {
            TextFormatter.handleException(e);
        }
    }
}
