/*
 * Reply handler for a favourite request from the content detail screen. The activity argument is
 * not kept.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class FavoriteResponseCallback implements ResponseCallback {
    /**
     * Only failures are reported, as a short toast. Success needs nothing here.
     */
    FavoriteResponseCallback(ShopContentDetailActivity activity) {
    }

    @Override
    public void onError(int code, String message) {
            // The server message is shown as given and the code is ignored.
            PlayerApp.showShortToast(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
    }
}
