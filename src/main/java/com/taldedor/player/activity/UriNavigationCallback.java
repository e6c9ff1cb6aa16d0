/*
 * Routes a link after the server has resolved it for the URI handler. The response's data.type_id
 * picks the screen: 1 opens ProfileActivity with the user id, -1 opens OnePostActivity with the
 * post's id, chat id and state, and -2 opens FestivalProfileActivity with the festival id. The
 * same intent is then started and the handler finishes.
 */
package com.taldedor.player.activity;

import android.content.Intent;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UriNavigationCallback implements ResponseCallback {
    final Intent intent;
    final URIHandler uriHandler;

    UriNavigationCallback(URIHandler uRIHandler, Intent intent) {
        this.uriHandler = uRIHandler;
        this.intent = intent;
    }

    @Override
    public void onError(int i, String message) {
        PlayerApp.showShortToast(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response.getJSONObject("data").getInt("type_id") == 1) {
                this.intent.putExtra("extrauserid", response.getJSONObject("data").getLong("user_id"));
                this.intent.setClass(this.uriHandler.getBaseContext(), ProfileActivity.class);
            } else if (response.getJSONObject("data").getInt("type_id") == -1) {
                // response is rebound to its data object so the post fields below can be read from
                // it directly.
                response = response.getJSONObject("data");
                this.intent.setClass(this.uriHandler.getBaseContext(), OnePostActivity.class);
                this.intent.putExtra("post_id", response.getString("id"));
                this.intent.putExtra("post_chat_id", response.getString("chat_id"));
                // The state arrives as an int but is stored as a string extra.
                this.intent.putExtra("post_state", String.valueOf(response.getInt("state")));
                this.intent.putExtra("title_word", "پست");
                this.intent.putExtra("festival_rank_post", false);
                this.intent.putExtra("from_url", true);
            } else if (response.getJSONObject("data").getInt("type_id") == -2) {
                response = response.getJSONObject("data");
                this.intent.setClass(this.uriHandler.getBaseContext(), FestivalProfileActivity.class);
                this.intent.putExtra("festival_id", response.getString("id"));
            }
            // Any other type_id still reaches this line, so the intent starts with whatever class
            // it already had.
            this.uriHandler.startActivity(this.intent);
            this.uriHandler.finish();
        } catch (JSONException e) {
            // A malformed response is only logged, so the handler is not finished and stays open.
            e.printStackTrace();
        }
    }
}
