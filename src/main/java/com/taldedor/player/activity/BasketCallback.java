/*
 * Turns a server response into BasketActivity updates: an error shows its message as a notice, and
 * success reloads the basket so it reflects the completed request.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class BasketCallback implements ResponseCallback {
    final BasketActivity activity;

    BasketCallback(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorNumber, String errorMessage) {
        this.activity.showNotice(errorMessage);
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        this.activity.loadBasket();
    }
}
