/*
 * Rejects one follow request. A tap sends a put to social/1/follow_requests with reject set to
 * true and the user's id, under a wait task from PlayerApp. The reply goes to a RemoveItemCallback
 * built with this listener, which also carries the row position.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.data_access.structure.PostUser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class RejectFollowRequestListener implements View.OnClickListener {
    final FollowRequestAdapter adapter;
    final PostUser user;
    final int position;

    @Override
    public void onClick(View view) {
        Activity activity = this.adapter.activity;
        long userId = this.user.userId;
        RemoveItemCallback callback = new RemoveItemCallback(this);
        ArrayList path = new ArrayList();
        path.add("social");
        path.add("1");
        path.add("follow_requests");

        // A failure while building the body is printed, and no request goes out.
        try {
            JSONObject body = new JSONObject();
            body.put("reject", true);
            body.put("id", userId);
            ServerApi.putToServer(PlayerApp.newWaitTask(activity), path, body, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    RejectFollowRequestListener(FollowRequestAdapter adapter, PostUser user, int position) {
        this.adapter = adapter;
        this.user = user;
        this.position = position;
    }
}
