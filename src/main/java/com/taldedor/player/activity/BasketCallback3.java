package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * A callback that reloads the basket on success and shows the error otherwise.
 */
class BasketCallback3 implements ResponseCallback {

    private final BasketActivity activity;

    BasketCallback3(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String error) {
        PlayerApp.showLongToast(error);
    }

    @Override
    public void onSuccess(JSONObject result) {
        // The basket is reloaded only on success; an error just shows its message and leaves the
        // basket as it was.
        activity.loadBasket();
    }
}
