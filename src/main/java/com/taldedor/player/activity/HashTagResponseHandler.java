package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Hashtag;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class HashTagResponseHandler implements ResponseCallback {
    final HashTagActivity activity;

    HashTagResponseHandler(HashTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int statusCode, String message) {
        // A 404 shows the empty view with the server message and hides the content. Any other
        // error only shows a toast.
        if(statusCode==404) {
            activity.emptyLayout.setVisibility(View.VISIBLE);
            activity.emptyView.setText(message);
            activity.coordinatorLayout.setVisibility(View.GONE);
        }
        else {
            PlayerApp.showShortToast(message);
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            Gson gson=new Gson();

            // hashtagInfo must be set before showHeader and showPage read it. If the "data" key
            // is missing, the error is only logged and the page stays unfilled.
            activity.hashtagInfo=gson.fromJson(json.getJSONObject("data").toString(),Hashtag.class);

            activity.showHeader();
            activity.showPage();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
