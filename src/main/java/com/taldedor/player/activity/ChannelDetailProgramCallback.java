/*
 * Handles the channel programs response. It syncs the activity to the server's current time, fills
 * the program list and starts the ticker that tracks which program is on air. Empty data switches
 * to the empty layout and the channel cover instead. The loader is stopped on every path.
 */
package com.taldedor.player.activity;

import android.view.View;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.ChannelProgram;
import com.google.gson.Gson;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChannelDetailProgramCallback implements ResponseCallback {
    final ChannelDetailActivity activity;

    ChannelDetailProgramCallback(ChannelDetailActivity channelDetailActivity) {
        this.activity = channelDetailActivity;
    }

    @Override
    public void onError(int errCode, String errDesc) {
        PlayerApp.showLongToast(errDesc);
        this.activity.loader.stop();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Gson gson = new Gson();
            // The server's current_time is kept on the activity and passed to applyServerTime
            // before any program is read.
            this.activity.date = response.getJSONObject("extra_data").getString("current_time");
            ChannelDetailActivity.applyServerTime(this.activity, this.activity.date);
            JSONArray data = response.getJSONArray("data");
            if (data.length() == 0) {
                this.activity.mainScroll.setVisibility(View.GONE);
                this.activity.emptyLayout.setVisibility(View.VISIBLE);
                this.activity.showCover();
            } else {
                for (int i = 0; i < data.length(); i++) {
                    // Programs are appended to the existing list in response order, and the ticker
                    // walks the list in that same order.
                    this.activity.programs.add(gson.fromJson(data.get(i).toString(), ChannelProgram.class));
                }
                this.activity.showPrograms();
                ChannelDetailActivity.showChannel(this.activity);
                // Runs the first tick synchronously; it reads the filled list, so it must come
                // after the loop.
                this.activity.refreshTask.run();
            }
            this.activity.loader.stop();
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.loader.stop();
        } catch (ParseException e2) {
            // A ParseException from the calls above only stops the loader, without printing a
            // stack trace.
            this.activity.loader.stop();
        }
    }
}
