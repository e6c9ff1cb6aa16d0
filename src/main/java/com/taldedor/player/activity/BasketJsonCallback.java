package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * A callback that reloads the basket on success and shows the error otherwise.
 */
class BasketJsonCallback implements ResponseCallback {

    private final BasketActivity activity;

    BasketJsonCallback(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String error) {
        PlayerApp.showLongToast(error);
    }

    /**
     * The whole basket is reloaded after success; on error, only the message is shown.
     */
    @Override
    public void onSuccess(JSONObject result) {
        activity.loadBasket();
    }
}
