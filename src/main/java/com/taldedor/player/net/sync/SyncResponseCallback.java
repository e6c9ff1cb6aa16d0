/*
 * Handles the reply to the sync upload: it gives the returned hash array to saveSyncedHashes, then
 * starts fetchRemote with the reply's msg value, which later reaches onFetched as the product id.
 */
package com.taldedor.player.net.sync;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.text.format.TextFormatter;

/**
 * Handles the response of a sync request.
 */
class SyncResponseCallback implements ResponseCallback {

    final SyncManager manager;

    SyncResponseCallback(SyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(int httpCode, String msg) {
        if (manager.listener != null)
            manager.listener.onError(httpCode, msg);
    }

    @Override
    public void onSuccess(JSONObject res) {

        try {
            // The data value arrives as text and is parsed here; a JSONException from parsing or
            // from saving hashes is logged and also skips the fetch.
            if (res != null && !res.getString("data").matches("")) {
                JSONArray data = new JSONArray(res.getString("data"));
                manager.saveSyncedHashes(data);
            }
            if (res != null)
                manager.fetchRemote(res.getString("msg"));
        } catch (JSONException e) {
            TextFormatter.log(e);
        }

    }

}
