/*
 * Receives the channel details response, stores the parsed channel on the activity, starts loading
 * its programs and shows the channel name as the title.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Channel;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelDetailChannelCallback implements ResponseCallback {
    final ChannelDetailActivity activity;

    ChannelDetailChannelCallback(ChannelDetailActivity channelDetailActivity) {
        this.activity = channelDetailActivity;
    }

    @Override
    public void onError(int errCode, String errDesc) {
        // On failure the server's message is shown and the loader is stopped, since no programs
        // will be requested.
        PlayerApp.showLongToast(errDesc);
        this.activity.loader.stop();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Gson gson = new Gson();
            this.activity.channel = gson.fromJson(response.getJSONObject("data").toString(), Channel.class);
            // On success the loader is left running; only the error and parse-failure paths stop
            // it here.
            this.activity.loadPrograms();
            this.activity.titleText.setText(this.activity.channel.getChannelName());
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.loader.stop();
        }
    }
}
