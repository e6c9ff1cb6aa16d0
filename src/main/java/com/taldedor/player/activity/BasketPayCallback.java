/*
 * Result handler for the save-item request sent by BasketPayClickListener. Success reloads the
 * basket through the outer activity, and an error shows the server message as a notice on that
 * activity.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class BasketPayCallback implements ResponseCallback {
    final BasketPayClickListener outer;

    BasketPayCallback(BasketPayClickListener basketPayClickListener) {
        this.outer = basketPayClickListener;
    }

    @Override
    public void onError(int i, String str) {
        // The numeric error code is ignored, so only the message text reaches the user.
        BasketActivity.showNoticeFor(this.outer.activity, str);
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        this.outer.activity.loadBasket();
    }
}
