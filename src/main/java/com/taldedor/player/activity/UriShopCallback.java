/*
 * Resolves a shop link for the URI handler. When the response carries data, its content_id opens
 * ShopContentDetailActivity with readAction set, reusing the handler's intent. An error shows a
 * short toast and finishes the handler.
 */
package com.taldedor.player.activity;

import android.content.Intent;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

class UriShopCallback implements ResponseCallback {
    final String contentName;
    final Intent intent;
    final URIHandler uriHandler;

    UriShopCallback(URIHandler uRIHandler, Intent intent, String contentName) {
        this.uriHandler = uRIHandler;
        this.intent = intent;
        this.contentName = contentName;
    }

    @Override
    public void onError(int i, String message) {
        PlayerApp.showShortToast(message);
        this.uriHandler.finish();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A null response, or one without data, does nothing and leaves the handler open.
        if (response != null && response.has("data")) {
            try {
                JSONObject data = response.getJSONObject("data");
                this.intent.putExtra("contentId", data.getInt("content_id"));
                this.intent.putExtra("readAction", true);
                this.intent.setClass(this.uriHandler, ShopContentDetailActivity.class);
                this.uriHandler.startActivity(this.intent);
            } catch (JSONException e) {
                e.printStackTrace();
                // If content_id cannot be read, a message naming contentName says it cannot be
                // opened, and the handler still finishes below.
                PlayerApp.showShortToast(StringUtils.formatResource(R.string.player_err_unable_opening, this.contentName));
            }
            this.uriHandler.finish();
        }
    }
}
