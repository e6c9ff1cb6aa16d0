/*
 * Handles the server reply to saving a basket address. An error shows the server message as a
 * notice, and success shows a long toast, clears the activity's unsaved-address flag and reloads
 * the basket.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONObject;

class BasketAddressCallback implements ResponseCallback {
    final BasketActivity activity;

    BasketAddressCallback(BasketActivity basketActivity) {
        this.activity = basketActivity;
    }

    @Override
    public void onError(int i, String str) {
        this.activity.showNotice(str);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        PlayerApp.showLongToastRes(R.string.player_msg_address_registered);
        this.activity.setAddressUnsaved(false);
        this.activity.loadBasket();
    }
}
