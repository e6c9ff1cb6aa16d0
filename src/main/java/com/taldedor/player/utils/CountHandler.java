/*
 * Reads the integer "count" from the "data" object of a server reply and hands it to
 * UserSession.setCount; error replies are ignored.
 */
package com.taldedor.player.utils;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CountHandler implements ResponseCallback {

    @Override
    public void onError(int errorId, String description) {

    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // A missing "data" or "count" throws JSONException, which is only logged.
            JSONObject data = result.getJSONObject("data");
            UserSession.setCount(data.getInt("count"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
